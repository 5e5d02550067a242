/*
 * Drives the trade account manager and the withdraw screen through Robolectric against a running
 * server, checking views, toasts, the web pages the screens hand out and the account data read
 * back afterwards. Each test opens its screen, waits with waitFor for the asynchronous loads to
 * reach the views, then clicks and reads back. Both tests call the shared helpers open, page,
 * webUrl, toast and typePayPassword, and the first swaps the base URL of RetrofitRequest for a
 * while, so it must put server.baseUrl back before its next request.
 */
package com.mivotro.newton.moudles.start

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.network.RetrofitRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Jobs: the trade account manager (pay passwords, the Sina pages) and withdrawing to Sina, both started by intent. */
@RunWith(RobolectricTestRunner::class)
class AccountWithdrawTest : MoneyTestBase() {

    @Test
    fun accountManagerSetsThenModifiesAndFindsTheSinaPassword() {
        // A new user has no Sina pay password yet, so only the set option should be offered once
        // the state has loaded.
        newUser("13733330001")
        val manager = open(TradeAccountManagerActivity::class.java)
        val setSina = manager.findViewById<TextView>(R.id.setPayPasswordSina)
        // The modify option going GONE marks the end of the load; checking earlier would read the
        // layout's initial visibility.
        waitFor("the Sina state") { manager.findViewById<TextView>(R.id.modifyPayPasswordSina).visibility == View.GONE }
        assertEquals(View.GONE, manager.findViewById<TextView>(R.id.setPayPasswordBC).visibility)

        setSina.performClick()
        // webUrl yields the page URL the click handed over; it must ask for the set operation.
        val setPage = webUrl(manager)
        assertTrue(setPage, setPage.contains("op=set"))
        // Submits the set form directly: for example ".../password?op=set" becomes
        // ".../password/submit?op=set", so the server records the password.
        page(setPage.replace("password?", "password/submit?"))

        // Back on the screen: the Sina password is set, so modify and find are offered.
        val screen = Robolectric.buildActivity(TradeAccountManagerActivity::class.java).setup()
        val again = screen.get()
        waitFor("modify and find") { again.findViewById<TextView>(R.id.setPayPasswordSina).visibility == View.GONE }
        assertEquals(View.VISIBLE, again.findViewById<TextView>(R.id.modifyPayPasswordSina).visibility)

        // Leaving the page while the server has not answered closes the progress dialog.
        ServerSocket(0).use { silent ->
            RetrofitRequest.setBaseURL("http://127.0.0.1:${silent.localPort}/")
            again.findViewById<TextView>(R.id.modifyPayPasswordSina).performClick()
            // Pausing the screen is what has to close the still-showing dialog; the wait below
            // fails if it stays open.
            screen.pause()
            waitFor("the dialog to close") { !ShadowDialog.getLatestDialog().isShowing }
            // The real server must be restored before resume, or the clicks below would also hang.
            RetrofitRequest.setBaseURL(server.baseUrl)
            screen.resume()
        }
        again.findViewById<TextView>(R.id.modifyPayPasswordSina).performClick()
        assertTrue(page(webUrl(again)).contains("修改新浪支付密码"))
        again.findViewById<TextView>(R.id.findPayPasswordSina).performClick()
        assertTrue(page(webUrl(again)).contains("找回新浪支付密码"))
    }

    @Test
    fun withdrawChecksTheAmountAndStaysUnpaid() {
        login("13800000001")
        // usableAssets is in hundredths: the screen shows usable / 100 formatted.
        val usable = HttpRequest.getUserInfo().blockingFirst().data!!.usableAssets
        val withdraw = open(WithdrawActivity::class.java)
        val sum = withdraw.findViewById<TextView>(R.id.sumTv)
        val value = withdraw.findViewById<EditText>(R.id.valueEt)
        waitFor("the usable assets") { sum.text.toString() == Common.format(usable / 100F) }
        // The all button copies the shown sum into the amount field.
        withdraw.findViewById<TextView>(R.id.allBtn).performClick()
        assertEquals(sum.text.toString(), value.text.toString())

        // A lone dot is rejected on the screen before any request is made.
        value.setText(".")
        withdraw.findViewById<TextView>(R.id.commitBtn).performClick()
        assertEquals("提现金额不能是0元", toast())
        // Integer division then one more: for example 12345 gives 123 + 1 = 124, which is above
        // 123.45, so the over-limit message follows.
        value.setText((usable / 100 + 1).toString())
        withdraw.findViewById<TextView>(R.id.commitBtn).performClick()
        assertEquals("提现金额超过了您的可用资产", toast())

        value.setText("2.10")
        withdraw.findViewById<TextView>(R.id.commitBtn).performClick()
        // A wrong password brings the same dialog back for another try.
        typePayPassword("111111")
        // The dialog must both show again and carry the remaining-tries text, proving the wrong
        // password reached the server.
        waitFor("another try") { ShadowDialog.getLatestDialog().isShowing && find(ShadowDialog.getLatestDialog().window!!.decorView, "您还有4次错误输入机会") != null }
        typePayPassword("123456")
        waitFor("the unpaid answer") { toast() == "未支付：暂不支持提现" }
        // The unpaid answer leaves the screen open and starts nothing, and the usable assets stay
        // as they were.
        assertFalse(withdraw.isFinishing)
        assertNull(shadowOf(withdraw).nextStartedActivity)
        assertEquals(usable, HttpRequest.getUserInfo().blockingFirst().data!!.usableAssets)
        // Yet the newest Sina trade record carries the withdrawn amount as a negative price.
        assertEquals("-2.10", HttpRequest.getSinaTradeDetailList(1, 10, 2).blockingFirst().list!![0].price)
    }
}
