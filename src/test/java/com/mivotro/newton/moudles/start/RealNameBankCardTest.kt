/*
 * Drives the card screens end to end under Robolectric against the stub server held by
 * MoneyTestBase. Each test creates a user, opens a screen, taps through it, then checks both the
 * views and, through blocking HttpRequest calls, what the server now holds. Screens started for a
 * result get their result handed back by hand with receiveResult. SMS codes are read from the
 * server only after waiting for a new one to appear. The steps run strictly in order, since each
 * screen is reached from the one before it.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.mivotro.newton.R
import com.mivotro.newton.moudles.network.HttpRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs: real name, binding a card (bank, place, SMS code), managing and unbinding cards. */
@RunWith(RobolectricTestRunner::class)
class RealNameBankCardTest : MoneyTestBase() {

    /**
     * Text of the no-card layout; whether it is found tells which layout the manage screen shows
     * after each refresh.
     */
    private val NO_CARD = "您还没有绑定银行卡"

    private fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    @Test
    fun realNameThenBindACardThenTheSinaPasswordPrompt() {
        newUser("13722220001", realName = false)
        val realName = open(RealNameAuthenticationActivity::class.java)
        text(realName, R.id.realNameEt, "李四")
        text(realName, R.id.idCardNumberEt, ID_CARD)
        // After a failed request (here and below) the button sends again.
        tapWhileDown(realName.findViewById(R.id.commitBtn))
        realName.findViewById<TextView>(R.id.commitBtn).performClick()
        val success = opened(realName, RealNameAuthenticationSuccessActivity::class.java)
        success.findViewById<TextView>(R.id.commitBtn).performClick()
        val bind = opened(success, BankCardBindActivity::class.java)

        bind.findViewById<android.view.View>(R.id.selectBankBtn).performClick()
        // Taken before the bank list is checked so its result can be passed back to the bind
        // screen below; Robolectric delivers no activity result by itself.
        val started = shadowOf(bind).nextStartedActivityForResult
        val banks = opened(bind, SelectBankList::class.java)
        val list = (banks as SelectBankList).recyclerView
        waitFor("the banks") { list.childCount > 0 }
        // The first row is the bank the assertion below expects.
        list.getChildAt(0).performClick()
        shadowOf(bind).receiveResult(started.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertEquals("中国工商银行", bind.findViewById<TextView>(R.id.bankNameTv).text.toString())

        bind.findViewById<android.view.View>(R.id.selectBankAddressBtn).performClick()
        waitFor("the place picker") { find(ShadowDialog.getLatestDialog().window!!.decorView, "开户地") != null }
        // Confirming without scrolling keeps the picker's first choice, 北京市.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_province_ensure).performClick()
        assertEquals("北京市", bind.findViewById<TextView>(R.id.bankAddressTv).text.toString())

        text(bind, R.id.bankCardNumberEt, "6222020200112233445")
        text(bind, R.id.idCardNumberEt, ID_CARD)
        text(bind, R.id.phoneNumberEt, CARD_PHONE)
        // The last code before the tap, so the wait below sees a new one even if this phone
        // already had a code.
        val earlier = server.getLastSmsCode(CARD_PHONE)
        bind.findViewById<TextView>(R.id.getVerifyCodeBtn).performClick()
        waitFor("the SMS code") { server.getLastSmsCode(CARD_PHONE) != earlier }
        val code = server.getLastSmsCode(CARD_PHONE)

        // A wrong code binds nothing.
        text(bind, R.id.verifyCodeEt, if (code == "000000") "111111" else "000000")
        tapWhileDown(bind.findViewById(R.id.commitBtn))
        bind.findViewById<TextView>(R.id.commitBtn).performClick()
        waitFor("the refusal") { toast() != null && toast()!!.contains("验证码") }
        // Checked on the server, not the screen, once the 验证码 toast has shown.
        assertEquals(false, HttpRequest.checkHasBindBankCard().blockingFirst().data!!.bindBankCard)

        // Same screen, now with the real code; the button is tapped once more.
        text(bind, R.id.verifyCodeEt, code)
        bind.findViewById<TextView>(R.id.commitBtn).performClick()
        waitFor("the bound-card dialog") { find(ShadowDialog.getLatestDialog().window!!.decorView, "银行卡绑定成功") != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.go2setSinaPasswordBtn).performClick()
        // The dialog's button opens a web page whose URL carries op=set, and the bind screen
        // closes.
        assertTrue(webUrl(bind).contains("op=set"))
        assertTrue(bind.isFinishing)
        assertEquals(true, HttpRequest.checkHasBindBankCard().blockingFirst().data!!.bindBankCard)
    }

    @Test
    fun manageShowsTheCardAndUnbindsItWithTheSmsCode() {
        // This user already has a card, so the manage list opens with one row.
        newUser("13722220002", card = true)
        val manage = open(BankCardManageActivity::class.java)
        waitFor("the card row") { find(manage.window.decorView, "中国工商银行") != null }
        // The number is shown masked: first four digits, starred groups, last four.
        assertTrue(find(manage.window.decorView, "6222 **** **** 3002") != null)

        manage.findViewById<TextView>(R.id.unbindBtn).performClick()
        val started = shadowOf(manage).nextStartedActivityForResult
        // Read before the unbind screen opens, because opening it requests a code by itself, which
        // the wait just after relies on.
        val earlier = server.getLastSmsCode(CARD_PHONE)
        val unbind = opened(manage, BankCardUnbindActivity::class.java)
        waitFor("the SMS code") { server.getLastSmsCode(CARD_PHONE) != earlier }
        // After a failed request each button sends again.
        text(unbind, R.id.verifyCodeEt, server.getLastSmsCode(CARD_PHONE))
        tapWhileDown(unbind.findViewById(R.id.getVerifyCodeBtn), unbind.findViewById(R.id.commitBtn))
        // The code after the retries, so the next wait proves the resend button asked for a fresh
        // one.
        val sent = server.getLastSmsCode(CARD_PHONE)
        unbind.findViewById<TextView>(R.id.getVerifyCodeBtn).performClick()
        waitFor("a new SMS code") { server.getLastSmsCode(CARD_PHONE) != sent }
        text(unbind, R.id.verifyCodeEt, server.getLastSmsCode(CARD_PHONE))
        unbind.findViewById<TextView>(R.id.commitBtn).performClick()
        // The screen closes itself on success and reports RESULT_OK back to the manage screen.
        waitFor("the unbind") { unbind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(unbind).resultCode)

        // Back on the list: the row is gone, no card shows, and the bind button leads to binding one.
        shadowOf(manage).receiveResult(started.intent, Activity.RESULT_OK, null)
        // bindBtn can only be found once the empty layout is shown.
        waitFor("the empty list") { manage.findViewById<TextView?>(R.id.bindBtn) != null }
        assertEquals(0, manage.itemCount)
        manage.findViewById<TextView>(R.id.bindBtn).performClick()
        opened(manage, BankCardBindActivity::class.java)

        // Another card bound, then unbound: its row shows, then the no-card layout again.
        bindCard("6222020200112233999")
        // Reloads from the server to pick up the card bound through bindCard.
        manage.refresh()
        waitFor("the new row") { manage.itemCount == 1 && find(manage.window.decorView, NO_CARD) == null }
        // Unbinds the new card without the screens: blockingFirst waits for the code request to
        // finish before the last SMS code is read and sent with the unbind.
        val card = HttpRequest.getMyBindBankCardList().blockingFirst().data!![0]
        HttpRequest.getUnbindBankCardVerifyCode(card.id).blockingFirst()
        HttpRequest.unbindBankCard(card.id, server.getLastSmsCode(CARD_PHONE)).blockingFirst()
        manage.refresh()
        waitFor("the no-card layout again") { manage.itemCount == 0 && find(manage.window.decorView, NO_CARD) != null }
    }
}
