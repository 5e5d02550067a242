/*
 * Walks the Sina account screen and the assets screen's Sina button under Robolectric, with users
 * made by MoneyTestBase on its stub server. The first test enters an amount, follows each money
 * button to its web page, then filters the trade records. The second test moves the user through
 * each gate in turn. It completes the previous gate through HttpRequest or a page request, then
 * taps the same button again.
 */
package com.mivotro.newton.moudles.start

import android.widget.EditText
import android.widget.TextView
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs: the Sina account (balance, transfer, withdraw to card, help, records) and the checks before it. */
@RunWith(RobolectricTestRunner::class)
class SinaAccountTest : MoneyTestBase() {

    @Test
    fun sinaAccountMovesNoMoneyAndListsItsUnpaidOrders() {
        newUser("13711110001", card = true)
        val sina = open(SinaAccountActivity::class.java)
        waitFor("the balance") { sina.findViewById<TextView>(R.id.sumTv).text.toString() == "0.00" }
        val amount = sina.findViewById<EditText>(R.id.valueEt)

        // With the amount still empty the tap only shows a toast.
        sina.findViewById<TextView>(R.id.toBlackCatBtn).performClick()
        assertEquals("请输入金额", toast())
        amount.setText("2.1")
        // A failed request leaves both buttons sending again.
        tapWhileDown(sina.findViewById(R.id.toBlackCatBtn), sina.findViewById(R.id.toBankCardBtn))
        sina.findViewById<TextView>(R.id.toBlackCatBtn).performClick()
        // The typed 2.1 comes back on the opened page formatted with two decimals.
        assertTrue(page(webUrl(sina)).contains("金额：2.10元"))
        sina.findViewById<TextView>(R.id.toBankCardBtn).performClick()
        assertTrue(page(webUrl(sina)).contains("未支付"))
        sina.findViewById<android.view.View>(R.id.helpBtn).performClick()
        assertEquals(H5Url.sinaPayInfoUrl, webUrl(sina))

        tap(sina, "明细")
        val records = opened(sina, SinaTradeDetailListActivity::class.java)
        // The two taps above each left an order, -2.10 and +2.10; the withdrawal filter chosen
        // next keeps only -2.10.
        waitFor("both orders") { find(records.window.decorView, "-2.10") != null && find(records.window.decorView, "+2.10") != null }
        tap(records, "筛选")
        find(ShadowDialog.getLatestDialog().window!!.decorView, "提现明细")!!.performClick()
        waitFor("only the withdrawal") { find(records.window.decorView, "+2.10") == null }
        assertEquals("提现明细", records.title.toString())
        assertTrue(find(records.window.decorView, "-2.10") != null)
        // No order was paid, so the balance on the server stays at 0.00.
        assertEquals("0.00", HttpRequest.getSinaBalance().blockingFirst().data!!.balance)
    }

    /** The Sina button checks in order: real name, then a bound card, then the Sina pay password. */
    @Test
    fun sinaButtonChecksRealNameThenCardThenSinaPassword() {
        newUser("13711110002", realName = false)
        val assets = open(AssetsManageActivity::class.java)
        val sinaBtn = assets.findViewById<TextView>(R.id.sinaBtn)

        sinaBtn.performClick()
        opened(assets, RealNameAuthenticationActivity::class.java)

        // Real name is completed on the server directly, so the next tap passes the first check.
        HttpRequest.realNameAuthentication("李四", ID_CARD).blockingFirst()
        sinaBtn.performClick()
        opened(assets, BankCardBindActivity::class.java)

        // Same phone again, now set up so the tap reaches the third check.
        newUser("13711110002", payPassword = false, realName = false, card = true)
        sinaBtn.performClick()
        val setPage = webUrl(assets)
        assertTrue(setPage, setPage.contains("op=set"))

        // The page's form sets the Sina pay password; the button then opens the account.
        page(setPage.replace("password?", "password/submit?"))
        // After the submit, the user info has paySinaPassword set and the button opens the
        // account.
        sinaBtn.performClick()
        opened(assets, SinaAccountActivity::class.java)
        assertTrue(UserManager.getUserInfo()!!.paySinaPassword)
    }
}
