/*
 * Drives TradeActivity's four tabs under Robolectric. Each test logs in through HttpRequest, opens
 * the activity with openTrade from the intent TradeActivity.start builds, waits with page for the
 * tab's fragment, then taps its views and dialogs. Network answers arrive through the main looper,
 * so every check after a tap sits in waitFor, which idles the looper with time moving so delayed
 * work and layout run. Dialogs are found with shownDialog as the last one still showing, and pay
 * passwords are typed on the dialog's number pad. Some state, such as resting orders or extra ask
 * levels, is made straight through HttpRequest before or between screen steps.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.app.Dialog
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.mivotro.newton.AppStart
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.network.RetrofitRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Trading from a SKU's quote screen (TradeActivity: 购买 / 转卖 / 持有 / 订单) against the stub server,
 * a fresh one per test. Seeded: 13800000001 (pay password 123456, 10000 元, 600 s of SKU 1 林知远 and
 * 300 s of SKU 3), 13800000002 (no pay password); SKU 1's book: asks 2.53/2.56, bids 2.47/2.44;
 * SKU 6 is in its first issue at 2.00.
 */
@RunWith(RobolectricTestRunner::class)
class TradeTest {

    /**
     * A new stub server per test, started in setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        System.setProperty("newton.baseUrl", server.baseUrl)
        // Both the system property and RetrofitRequest get the new server's address, so requests
        // reach this test's server and not an earlier one.
        RetrofitRequest.setBaseURL(server.baseUrl)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun buyOnTheBookThenTheOrdersTabShowsTheFilledOrder() {
        login("13800000001")
        val trade = openTrade(1, 0)
        val buy = page<TradeBuyFragment>(trade)
        // The quote has loaded once the price field shows 2.54, the price the holdings test also
        // values SKU 1 at.
        waitFor("the quote") { buy.text(R.id.priceEt) == "2.54" }
        // The book shows the lowest ask, 2.53, as 卖1 and the highest bid, 2.47, as 买1.
        assertTrue(texts(buy.requireView()).containsAll(listOf("林知远 100001", "卖1", "2.53", "买1", "2.47")))

        // the price steps down one fen from the typed one (2.36 is 235.99998 as a float times 100)
        buy.requireView().findViewById<EditText>(R.id.priceEt).setText("2.36")
        buy.requireView().findViewById<View>(R.id.priceDecreaseBtn).performClick()
        assertEquals("2.35", buy.text(R.id.priceEt))
        // From here the buy uses the best ask, 2.53.
        buy.requireView().findViewById<EditText>(R.id.priceEt).setText("2.53")
        // 3952 s x 2.53 = 9998.56 元 fits the 10000 元, with the fee it does not: top-up is offered
        buy.requireView().findViewById<EditText>(R.id.durationEt).setText("3952")
        buy.requireView().findViewById<View>(R.id.buyBtn).performClick()
        // The first dialog offers top-up instead of the order; it is closed before a smaller
        // amount is tried.
        assertTrue(texts(shownDialog()).contains("立即充值"))
        shownDialog().findViewById<View>(R.id.closeBtn1).performClick()
        buy.requireView().findViewById<EditText>(R.id.durationEt).setText("10")
        buy.requireView().findViewById<View>(R.id.buyBtn).performClick()
        val buyDialog = shownDialog()
        // 10 s x 2.53 = 25.30 元, plus the 0.08 元 fee, gives the 25.38 元 total.
        assertTrue(texts(buyDialog).containsAll(listOf("2.53元/秒", "10秒", "25.38元", "含交易手续费0.08元")))
        buyDialog.findViewById<CheckBox>(R.id.checkbox1).isChecked = true
        buyDialog.findViewById<View>(R.id.buyBtn).performClick()

        // The seeded password, typed on the pad; the order then fills against the 2.53 ask.
        enterPassword("123456")
        waitFor("the success dialog") { texts(shownDialog()).contains("挂单成功") }
        shownDialog().findViewById<View>(R.id.tradeSuccessEnsureTv).performClick()
        ShadowLooper.idleMainLooper()
        // Confirming the success moves the pager to tab 3, the orders page.
        assertEquals(3, trade.currentItem)
        val orders = page<TradeOrderFragment>(trade)
        waitFor("the order") { texts(orders.requireView()).contains("买入 委托成功") }
        assertTrue(texts(orders.requireView()).containsAll(listOf("委托价格：2.53元/秒", "成交数量：10")))
    }

    @Test
    fun firstIssueBuysAtTheIssuePriceAndTooLittleMoneyOffersTopUp() {
        login("13800000001")
        val trade = openTrade(6, 0)
        val buy = page<TradeBuyFragment>(trade)
        // For a first issue the quote presets 300 s and fixes the price at 2.00, with the price
        // field disabled.
        waitFor("the quote") { buy.text(R.id.durationEt) == "300" }
        assertEquals("2.00", buy.text(R.id.priceEt))
        assertFalse(buy.requireView().findViewById<View>(R.id.priceEt).isEnabled)
        // The tip reports the 5000 s the issue still has.
        assertTrue(buy.text(R.id.tipTv).contains("尚余5000秒"))

        buy.requireView().findViewById<View>(R.id.buyBtn).performClick()
        shownDialog().findViewById<CheckBox>(R.id.checkbox1).isChecked = true
        shownDialog().findViewById<View>(R.id.buyBtn).performClick()
        enterPassword("123456")
        waitFor("the success dialog") { texts(shownDialog()).contains("购买成功") }
        shownDialog().findViewById<View>(R.id.tradeSuccessEnsureTv).performClick()

        // 5000 s at 2.53 is more than the 10000 元 the user has: 立即充值 opens the top-up screen
        val book = openTrade(1, 0)
        val buy1 = page<TradeBuyFragment>(book)
        waitFor("the quote") { buy1.text(R.id.priceEt) == "2.54" }
        buy1.requireView().findViewById<EditText>(R.id.durationEt).setText("5000")
        buy1.requireView().findViewById<View>(R.id.buyBtn).performClick()
        // This dialog still has the checkbox and buy button, but confirming starts ChargeActivity
        // rather than the password pad.
        assertTrue(texts(shownDialog()).contains("立即充值"))
        shownDialog().findViewById<CheckBox>(R.id.checkbox1).isChecked = true
        shownDialog().findViewById<View>(R.id.buyBtn).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(ChargeActivity::class.java.name, shadowOf(book).nextStartedActivity.component!!.className)
    }

    @Test
    fun fromABookingTheDurationIsTheShortfallAndSearchPicksAnotherSku() {
        login("13800000001")
        // as PerformBookDialogAction opens it: 40 s short of a booking
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This start overload passes 40 s, and the test expects it as the duration once the quote
        // loads.
        TradeActivity.start(host, BaseSkuInfo(1, "", ""), 40L, 2)
        val trade = Robolectric.buildActivity(TradeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val buy = page<TradeBuyFragment>(trade)
        waitFor("the quote") { buy.text(R.id.priceEt) == "2.54" }
        assertEquals("40", buy.text(R.id.durationEt))

        buy.requireView().findViewById<EditText>(R.id.searchEt).setText("周星")
        // Depth-first search for the RecyclerView backed by SearchResultAdapter; returns null
        // until that list exists.
        fun results(v: View): RecyclerView? = if (v is RecyclerView && v.adapter is SearchResultAdapter) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { results(g.getChildAt(it)) } }
        // Typing 周星 must yield exactly one row, its name and code.
        waitFor("the results") { results(buy.requireView())?.let { texts(it) } == listOf("周星野", "100003") }
        results(buy.requireView())!!.getChildAt(0).performClick()
        // Picking the row loads the other SKU's quote, 3.24, and puts its name and code into the
        // search box.
        waitFor("the other quote") { buy.text(R.id.priceEt) == "3.24" }
        assertEquals("周星野 100003", buy.text(R.id.searchEt))
    }

    @Test
    fun payPasswordWrongRetriesThenLocksAndNoPasswordAsksToSetOne() {
        login("13800000001")
        val trade = openTrade(1, 0)
        val buy = page<TradeBuyFragment>(trade)
        waitFor("the quote") { buy.text(R.id.priceEt) == "2.54" }
        // Opens the buy dialog at the default quote, ticks its box and confirms, which brings up
        // the password pad.
        fun startBuying() {
            buy.requireView().findViewById<View>(R.id.buyBtn).performClick()
            shownDialog().findViewById<CheckBox>(R.id.checkbox1).isChecked = true
            shownDialog().findViewById<View>(R.id.buyBtn).performClick()
        }
        startBuying()
        // Four wrong tries each report the chances left, counting 4 down to 1.
        for (left in 4 downTo 1) {
            enterPassword("654321")
            waitFor("the retry") { texts(shownDialog()).contains("您还有${left}次错误输入机会") }
        }
        // The fifth wrong try ends with a toast and leaves no dialog showing.
        enterPassword("654321")
        waitFor("the end of the tries") { ShadowToast.getTextOfLatestToast() == "5次机会已经用完" }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // the right password while the account is locked
        startBuying()
        // While locked, even the right password gets the 30-minute dialog instead of an order.
        enterPassword("123456")
        waitFor("the lock dialog") { texts(shownDialog()).contains("为保证您的账户安全，请30分钟后再重试。") }
        shownDialog().findViewById<View>(R.id.knowTv).performClick()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // a user without a pay password is asked to set one
        login("13800000002")
        val trade2 = openTrade(1, 0)
        val buy2 = page<TradeBuyFragment>(trade2)
        waitFor("the quote") { buy2.text(R.id.priceEt) == "2.54" }
        buy2.requireView().findViewById<View>(R.id.buyBtn).performClick()
        shownDialog().findViewById<CheckBox>(R.id.checkbox1).isChecked = true
        shownDialog().findViewById<View>(R.id.buyBtn).performClick()
        waitFor("the tip") { texts(shownDialog()).contains("您还没有设置支付密码，请先设置") }
        // The tip's button leads to SetPayPasswordActivity.
        shownDialog().findViewById<View>(R.id.commitBtn).performClick()
        assertEquals(SetPayPasswordActivity::class.java.name, shadowOf(trade2).nextStartedActivity.component!!.className)
    }

    @Test
    fun resellHeldTimeAfterAWrongPasswordFreezesItForTheOrder() {
        login("13800000001")
        val trade = openTrade(1, 1)
        val sell = page<TradeSellFragment>(trade)
        // The sell tab's duration starts at all 600 s held.
        waitFor("the quote") { sell.text(R.id.durationEt) == "600" }
        val duration = sell.requireView().findViewById<EditText>(R.id.durationEt)
        duration.setText("700")
        // 700 is more than the 600 s that can be sold, so the field falls back to 600 with a
        // toast.
        assertEquals("600", duration.text.toString())
        assertEquals("输入时间不能超过可售时间", ShadowToast.getTextOfLatestToast())

        sell.requireView().findViewById<EditText>(R.id.priceEt).setText("2.36")
        // The same one-fen step down as on the buy page, from the same 2.36.
        sell.requireView().findViewById<View>(R.id.priceDecreaseBtn).performClick()
        assertEquals("2.35", sell.text(R.id.priceEt))
        sell.requireView().findViewById<EditText>(R.id.priceEt).setText("2.60")
        duration.setText("100")
        sell.requireView().findViewById<View>(R.id.sellBtn).performClick()
        // 100 s x 2.60 = 260.00 元, while the dialog shows 259.22 元, 0.78 元 less.
        assertTrue(texts(shownDialog()).containsAll(listOf("2.60元/秒", "100秒", "259.22元")))
        shownDialog().findViewById<CheckBox>(R.id.checkbox).isChecked = true
        shownDialog().findViewById<View>(R.id.sellBtn).performClick()
        enterPassword("654321")
        // One wrong try leaves four chances; the right password after it still places the order.
        waitFor("the retry") { texts(shownDialog()).contains("您还有4次错误输入机会") }
        enterPassword("123456")
        waitFor("the success dialog") { texts(shownDialog()).contains("委托成功") }
        // the page reloads: 100 of the 600 s are frozen in the order
        waitFor("the sellable time") { sell.text(R.id.durationEt) == "500" }

        // with five ask levels the lowest ask is still 卖1, the bottom row, on both pages
        HttpRequest.buy(1, Common.md5("123456"), 262, 10, 2).blockingFirst()
        HttpRequest.buy(1, Common.md5("123456"), 264, 10, 2).blockingFirst()
        // Texts of the ask list only, read from the fragment's own view.
        fun asks(f: Fragment) = texts(f.view!!.findViewById<View>(R.id.sellRecyclerView))
        sell.refresh()
        waitFor("five asks") { asks(sell).contains("2.64") }
        // The last three texts are the bottom row: 卖1, 2.53, then 500.
        assertEquals(listOf("卖1", "2.53", "500"), asks(sell).takeLast(3))
        val buy = page<TradeBuyFragment>(openTrade(1, 0))
        waitFor("five asks") { asks(buy).contains("2.64") }
        assertEquals(listOf("卖1", "2.53", "500"), asks(buy).takeLast(3))
    }

    @Test
    fun withTheServerDownAPullEndsAsFailedAndThePagesStayUsable() {
        login("13800000001")
        // A server started and stopped at once leaves an address with nothing listening, so
        // requests to it fail.
        val down = StubServer.start(0).also { it.stop() }.baseUrl
        RetrofitRequest.setBaseURL(down)
        val buy = page<TradeBuyFragment>(openTrade(1, 0))
        val sell = page<TradeSellFragment>(openTrade(1, 1))
        for (f in listOf(buy, sell)) {
            // Both pages must reach their error panel before the test goes on.
            ScreenKit.waitFor("the failed load") { f.requireView().findViewById<View>(R.id.state_view_error_panel).visibility == View.VISIBLE }
        }
        buy.requireView().findViewById<View>(R.id.durationIncreaseBtn).performClick() // no quote: nothing happens
        val duration = sell.requireView().findViewById<EditText>(R.id.durationEt)
        duration.setText("5") // typed before any quote
        // Back to the live server, then each page is reloaded by hand.
        RetrofitRequest.setBaseURL(server.baseUrl)
        buy.refresh()
        sell.refresh()
        waitFor("the quotes") {
            // Waits for both quotes and for both pull spinners to stop, so the next pulls start
            // from rest.
            sell.text(R.id.durationEt) == "600" && buy.buyOrSellInfo != null && listOf(buy, sell).none { it.pullableViewContainer.refreshLayout.isRefreshing }
        }
        duration.setText("700")
        // The limit now comes from the loaded 600 s, not from the value typed while the server was
        // down.
        assertEquals("600", duration.text.toString())

        // a later pull stays open until its answer, here a failure, ends it
        RetrofitRequest.setBaseURL(down)
        for (f in listOf(buy, sell)) {
            val pull = f.pullableViewContainer.refreshLayout
            pull.autoRefresh()
            // autoRefresh shows the spinner at once; only the failed answer hides it.
            assertTrue(f.javaClass.simpleName, pull.isRefreshing)
            ScreenKit.waitFor("the failed pull") { !pull.isRefreshing }
        }
        // Requests point back at this test's server before it is stopped.
        RetrofitRequest.setBaseURL(server.baseUrl)
    }

    @Test
    fun holdingsShowAssetsAndRowsWhoseButtonsLeadOn() {
        login("13800000001")
        val trade = openTrade(1, 2)
        val hold = page<TradeHoldFragment>(trade)
        // Two rows are expected: SKU 1 first, 周星野 second.
        waitFor("the rows") { hold.itemCount == 2 && texts(hold.requireView()).contains("林知远") }
        assertEquals("周星野", hold.getItem(1).name)
        val shown = texts(hold.requireView())
        // 10000 元 usable; held 600 s x 2.54 + 300 s x 3.24
        assertTrue(shown.containsAll(listOf("10000.00", "2496.00", "12496.00", "持有：600秒", "成本：2.40元/秒", "盈亏：84.00元")))

        // Buttons of the first row, SKU 1.
        val row = hold.recyclerView.getChildAt(0)
        row.findViewById<View>(R.id.fragment_trade_hold_list_item_sell_btn).performClick()
        // Runs pending work so the pager's switch to tab 1 is seen.
        ShadowLooper.idleMainLooper()
        assertEquals(1, trade.currentItem)
        row.findViewById<View>(R.id.fragment_trade_hold_list_item_hangqing_btn).performClick()
        // The market and booking buttons start other activities instead of switching tabs.
        assertEquals(SkuDetailActivity::class.java.name, shadowOf(trade).nextStartedActivity.component!!.className)
        row.findViewById<View>(R.id.fragment_trade_hold_list_item_order_btn).performClick()
        assertEquals(BookProjectActivity::class.java.name, shadowOf(trade).nextStartedActivity.component!!.className)
        row.findViewById<View>(R.id.fragment_trade_hold_list_item_buy_btn).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, trade.currentItem)
    }

    @Test
    fun ordersFilterByStateAndDateAndAnOpenOneIsRevoked() {
        login("13800000001")
        val pwd = Common.md5("123456")
        // 240 fen sits below the 2.53 ask and rests open; 253 meets the ask and fills.
        assertEquals(1, HttpRequest.buy(1, pwd, 240, 10, 1).blockingFirst().code) // rests below the asks
        assertEquals(1, HttpRequest.buy(1, pwd, 253, 10, 1).blockingFirst().code) // fills
        val trade = openTrade(1, 3)
        val orders = page<TradeOrderFragment>(trade)
        // Both orders must show before any filter is applied.
        waitFor("the orders") { texts(orders.requireView()).containsAll(listOf("买入 委托中", "买入 委托成功")) }

        orders.requireView().findViewById<View>(R.id.orderStateBtn).performClick()
        orders.requireView().findViewById<View>(R.id.orderStateIngTv).performClick()
        assertFalse(orders.requireView().findViewById<TextView>(R.id.orderStateBtn).paint.isFakeBoldText)
        // The open-orders filter drops the filled one.
        waitFor("the open orders") { !texts(orders.requireView()).contains("买入 委托成功") }
        assertTrue(texts(orders.requireView()).contains("买入 委托中"))

        orders.requireView().findViewById<View>(R.id.fragment_trade_order_list_item_revoke_btn).performClick()
        assertTrue(texts(shownDialog()).contains("您确定要撤销吗？"))
        // Confirming revokes the only open order, after which the list shows its empty text.
        clickText(shownDialog(), "确定")
        waitFor("the revoke") { ShadowToast.getTextOfLatestToast() == "撤销成功" }
        waitFor("the empty list") { texts(orders.requireView()).contains("暂无数据") }

        orders.requireView().findViewById<View>(R.id.orderStateBtn).performClick()
        orders.requireView().findViewById<View>(R.id.orderStateAllTv).performClick()
        // Back on all states, both orders show, the revoked one now as 已撤销.
        waitFor("all orders") { texts(orders.requireView()).containsAll(listOf("买入 已撤销", "买入 委托成功")) }
        val monthAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -30) }
        // Sets a date dialog's three pickers to the day a month back; the month picker is
        // one-based, while Calendar's MONTH is zero-based.
        fun pick(year: Int, month: Int, day: Int) {
            shownDialog().findViewById<NumberPicker>(year).value = monthAgo.get(Calendar.YEAR)
            shownDialog().findViewById<NumberPicker>(month).value = monthAgo.get(Calendar.MONTH) + 1
            shownDialog().findViewById<NumberPicker>(day).value = monthAgo.get(Calendar.DAY_OF_MONTH)
        }
        // a start (today) after the end is refused, and the next reload keeps the range it had
        orders.requireView().findViewById<View>(R.id.orderTimeBtn).performClick()
        // Only the end moves back a month, leaving the start, today, after it.
        pick(R.id.dialog_date_select_end_year, R.id.dialog_date_select_end_month, R.id.dialog_date_select_end_day)
        clickText(shownDialog(), "确定")
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast())
        orders.requireView().findViewById<View>(R.id.orderStateBtn).performClick()
        orders.requireView().findViewById<View>(R.id.orderStateWellDoneTv).performClick()
        // The filled filter reloads with the date range unchanged, so the filled order shows and
        // the revoked one does not.
        waitFor("the filled orders") { texts(orders.requireView()).let { "买入 委托成功" in it && "买入 已撤销" !in it } }

        // a date range a month back holds none of today's orders
        orders.requireView().findViewById<View>(R.id.orderTimeBtn).performClick()
        pick(R.id.dialog_date_select_start_year, R.id.dialog_date_select_start_month, R.id.dialog_date_select_start_day)
        pick(R.id.dialog_date_select_end_year, R.id.dialog_date_select_end_month, R.id.dialog_date_select_end_day)
        clickText(shownDialog(), "确定")
        waitFor("no orders") { texts(orders.requireView()).contains("暂无数据") && !texts(orders.requireView()).contains("买入 已撤销") }

        // 订购记录 (from the menu or a push) lists the same records
        val records = Robolectric.buildActivity(MyTradeActivity::class.java).setup().get()
        waitFor("the records") { AppStart.texts(records.window.decorView).containsAll(listOf("买入 已撤销", "买入 委托成功")) }
    }

    // ---- helpers ----

    /** As LoginActivity does it: code, login, then the session and user info kept by UserManager. */
    private fun login(phone: String) {
        // Unlike ScreenKit.logIn, the phone is not stored with savePhone and no invite code is
        // sent.
        val app = RuntimeEnvironment.getApplication()
        HttpRequest.getVerifyCode(phone, 0).blockingFirst()
        val login = HttpRequest.login(phone, server.getLastSmsCode(phone), "").blockingFirst()
        UserManager.saveLoginResponseDataToFile(app, login.data!!.apply { loginPhoneNumber = phone })
        UserManager.saveUserInfoToFile(app, HttpRequest.getUserInfo().blockingFirst().data)
    }

    /** TradeActivity as the SKU screen's 买入 / 转卖 / 持有 buttons open it. */
    private fun openTrade(skuId: Long, tab: Int): TradeActivity {
        // The host exists only to capture the intent start builds. TradeActivity is then built
        // from that intent, so its extras are the ones the app passes. Tabs 0 to 3 are buy, sell,
        // hold and orders, as the tests use them.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TradeActivity.start(host, BaseSkuInfo(skuId, "", ""), tab)
        return Robolectric.buildActivity(TradeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private inline fun <reified F : Fragment> page(trade: TradeActivity): F {
        // A fragment counts only once its view exists, since tests read views right away; the
        // first fragment of the type is returned.
        waitFor("the page") { trade.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return trade.supportFragmentManager.fragments.first { it is F } as F
    }

    /**
     * Reads a TextView's text by id; throws if the fragment has no view yet.
     */
    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) // lets frames (layout) run too
            if (cond()) return
            // Checked after the condition, so one last try is made even at the deadline; the
            // assertion fails the test on timeout.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            Thread.sleep(50)
        }
    }

    /**
     * Robolectric's shown list also keeps dialogs that were closed, so only showing ones count;
     * with none showing, this throws.
     */
    private fun shownDialog(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing }

    private fun texts(view: View) = AppStart.texts(view)

    private fun texts(dialog: Dialog) = AppStart.texts(dialog.window!!.decorView)

    private fun clickText(dialog: Dialog, text: String) {
        // Depth-first, and the first match wins. Unlike ScreenKit.find, it does not skip invisible
        // views, and no match throws on the next line.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
        // Runs what the click posted before the next step.
        ShadowLooper.idleMainLooper()
    }

    /** Taps the digits on the pay-password dialog's number pad. */
    private fun enterPassword(password: String) {
        val dialog = shownDialog()
        // Fails at once if the showing dialog is not the pay-password pad.
        assertTrue(texts(dialog).contains("请输入支付密码"))
        // Each character is tapped as the key showing that digit, and every tap goes to the dialog
        // captured above.
        password.forEach { clickText(dialog, it.toString()) }
    }
}
