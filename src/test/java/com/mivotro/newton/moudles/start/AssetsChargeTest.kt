/*
 * Checks the assets overview, its trade records and the top-up screen, logged in as a seeded user
 * against the running server. The records test first makes a purchase over HttpRequest so the
 * records screen has a row to show. The top-up tests tap each pay channel in turn on one
 * ChargeActivity and show that none of them changes the usable assets. WeChat's result is fed to
 * WXPayEntryActivity directly, because no WeChat app answers here.
 */
package com.mivotro.newton.moudles.start

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.fenlarel.blackcat.wxapi.WXPayEntryActivity
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.utils.pay.wxpay.WxPay
import com.tencent.mm.sdk.modelbase.BaseResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Jobs: the assets overview with its trade records, and a top-up that always stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class AssetsChargeTest : MoneyTestBase() {

    /**
     * Reads the usable assets fresh from the server on every call; the value is in hundredths.
     */
    private fun usable() = HttpRequest.getUserInfo().blockingFirst().data!!.usableAssets

    @Test
    fun assetsShowTheAccountAndItsTradeRecords() {
        login("13800000001")
        // One first-sale purchase (10 s at 2.00) makes a trade record.
        assertEquals(1, HttpRequest.buy(6, Common.md5("123456"), 200, 10, 0).blockingFirst().code)
        val assets = open(AssetsManageActivity::class.java)
        val usable = Common.format(usable() / 100.0F)
        // Waits until the load has written the formatted usable assets into the view.
        waitFor("usable assets") { assets.findViewById<TextView>(R.id.x2AssetsTv).text.toString() == usable }

        assets.findViewById<TextView>(R.id.drawBtn).performClick()
        assertEquals("暂不支持提现功能", toast())

        tap(assets, "交易明细")
        // opened returns the screen that the tap on the text started from assets.
        val records = opened(assets, TradeDetailListActivity::class.java)
        waitFor("the purchase row") { find(records.window.decorView, "首发购买 韩小雨") != null }
        // The purchase shows as a debit of 10 × 2.00 = 20.00.
        assertTrue(find(records.window.decorView, "-20.00") != null)
    }

    @Test
    fun topUpThroughEachChannelLeavesTheBalanceAsItWas() {
        login("13800000001")
        val before = usable()
        val assets = open(AssetsManageActivity::class.java)
        assets.findViewById<TextView>(R.id.chargeBtn).performClick()
        val charge = opened(assets, ChargeActivity::class.java)
        val amount = charge.findViewById<EditText>(R.id.valueEt)
        // The sixth preset button only shows this text once the server's presets have arrived, so
        // this wait marks the end of loading.
        waitFor("the server's presets") { charge.findViewById<TextView>(R.id.chargeMoneyBtn6).text.toString() == "50000元" }
        charge.findViewById<TextView>(R.id.chargeMoneyBtn3).performClick()
        // Picking the third preset writes its value into the amount field.
        assertEquals("100", amount.text.toString())

        // WeChat is not installed here: no order is asked for.
        charge.findViewById<android.view.View>(R.id.llWx).performClick()
        charge.findViewById<TextView>(R.id.commitBtn).performClick()
        assertEquals("请安装微信", toast())

        // Alipay: the server keeps the order unpaid and starts no payment.
        charge.findViewById<android.view.View>(R.id.llAlipay).performClick()
        charge.findViewById<TextView>(R.id.commitBtn).performClick()
        // The toast comes from the server's answer, so it has to be awaited.
        waitFor("the unpaid answer") { toast() == "支付未完成（未支付）" }

        // Sina (with Alipay ticked): a page of the server that shows the order unpaid and only leads back.
        charge.findViewById<CheckBox>(R.id.sinaPayCheckBox).performClick()
        charge.findViewById<TextView>(R.id.commitBtn).performClick()
        val order = page(webUrl(charge))
        assertTrue(order, order.contains("未支付") && order.contains("/sinaGoBack"))
        // The order page only leads back; it offers no second top-up.
        assertFalse(order.contains("/rechargeSina"))

        // The amount is kept and the balance is unchanged after all three channels.
        assertEquals("100", amount.text.toString())
        assertEquals(before, usable())
    }

    /** The success branch is reached only by its event: WeChat's answer resets the form only when paid. */
    @Test
    fun onlyAPaidWeChatAnswerResetsTheForm() {
        login("13800000001")
        val charge = open(ChargeActivity::class.java)
        val amount = charge.findViewById<EditText>(R.id.valueEt)
        amount.setText("88")
        // Each call builds a new WXPayEntryActivity and hands it the answer; the canceled code
        // must leave the typed amount alone.
        open(WXPayEntryActivity::class.java).onResp(payAnswer(WxPay.STATUS_CODE_CANCELED))
        // Runs what the answer queued on the main thread before reading the toast and field.
        ShadowLooper.idleMainLooper()
        assertEquals("您取消了微信支付", toast())
        assertEquals("88", amount.text.toString())
        open(WXPayEntryActivity::class.java).onResp(payAnswer(WxPay.STATUS_CODE_SUCCEED))
        ShadowLooper.idleMainLooper()
        // After a paid answer the amount field is reset to "1".
        assertEquals("1", amount.text.toString())
    }

    /**
     * Type 5 is the command type that WXPayEntryActivity handles as a payment; errCode carries the
     * outcome tested.
     */
    private fun payAnswer(code: Int) = object : BaseResp() {
        override fun getType() = 5
    }.apply { errCode = code }

    @Test
    fun theSinaOptionNeedsWeChatOrAlipayTicked() {
        login("13800000001")
        val charge = open(ChargeActivity::class.java)
        // Ticking Sina alone, with neither WeChat nor Alipay chosen, must block the commit with a
        // toast.
        charge.findViewById<CheckBox>(R.id.sinaPayCheckBox).performClick()
        charge.findViewById<TextView>(R.id.commitBtn).performClick()
        assertEquals("请选择支付方式", toast())
    }
}
