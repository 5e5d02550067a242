/*
 * Runs the project screens under Robolectric against one stub server per class. Helpers at the top
 * wrap ScreenKit with this class's server: they open a screen from the intent the app last started
 * for that type, and they wait for a dialog of a given type to be shown. The tests follow the app
 * from project detail to the booking dialog for held seconds, points or money, then to the pay
 * password dialog and the booking list. Each result is checked through HttpRequest: seconds, score
 * and balance. The rule cases are too few seconds, too few points or too little money, a sold-out
 * project, and a guest who logs in partway through a booking. My bookings and coupon redemption
 * are checked at the end.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivotro.newton.R
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.dialog.CustomDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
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

/**
 * The project jobs through the real screens against the stub server: the detail, booking with held
 * seconds, points and money, sharing, my bookings and coupons.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectBookingTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ScreenKit.startServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Taken from Robolectric before each test. It starts screens through static start methods and
     * builds intents.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ScreenKit.reset(server)
    }

    private fun login(phone: String) = ScreenKit.logIn(server, phone)

    private fun waitFor(what: String, cond: () -> Boolean) = ScreenKit.waitFor(what, cond)

    private fun nextStarted(type: Class<*>): Intent = ScreenKit.nextStarted(type)

    /**
     * Builds the activity from the intent the app started last for this type, so the screen gets
     * the extras its caller put in.
     */
    private fun <T : Activity> open(type: Class<T>): T = ScreenKit.open(type, nextStarted(type))

    /** The project screen as its start() opens it, once its detail has loaded. */
    private fun openProject(id: Long, skuId: Long): ProjectDetailActivity {
        // Starts the screen through its own start method with the application as the context. This
        // checks the intent that method builds, not one made by the test.
        ProjectDetailActivity.start(app as Context, id, skuId)
        val pda = open(ProjectDetailActivity::class.java)
        // The footer is shown only once the detail answer has come back, so callers can use the
        // book button right away.
        waitFor("the detail") { pda.footerView?.visibility == View.VISIBLE }
        return pda
    }

    /**
     * Depth-first search that returns the first view of the class in tree order. Unlike a text
     * search, it does not skip hidden views.
     */
    private fun find(root: View, cls: Class<*>): View? {
        if (cls.isInstance(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    private fun waitForDialog(cls: Class<*>): Dialog {
        // The latest dialog may be an earlier one already dismissed or of another type, so the
        // wait needs both the type and isShowing.
        waitFor(cls.simpleName) { cls.isInstance(latestDialog()) && latestDialog()!!.isShowing }
        return latestDialog()!!
    }

    private fun enterPayPassword(password: String) {
        val dialog = waitForDialog(TradePayPasswordDialog::class.java)
        // Taps each digit by its label on the keypad inside the password dialog, one key per
        // character.
        for (c in password) ScreenKit.tap(dialog.window!!.decorView, c.toString())
    }

    private fun bookBtn(pda: Activity) = pda.findViewById<TextView>(R.id.bookBtn)

    /** Whether a progress dialog (a plain CustomDialog) is still shown. */
    private fun spinnerShown() = ShadowDialog.getShownDialogs().any { it.javaClass == CustomDialog::class.java && it.isShowing }

    @Test
    fun projectDetailFromBookProjectShowsTagsOtherProjectsAndShare() {
        val sku = ProjectDetail.SkuBean().apply { skuId = 1; name = "林知远" }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookProjectActivity.start(host, sku)
        val list = open(BookProjectActivity::class.java)
        // The stub server lists three projects for SKU 1, and the wait ends only when all of them
        // are in the adapter.
        waitFor("the SKU's projects") { list.itemCount == 3 }

        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pda = open(ProjectDetailActivity::class.java)
        waitFor("the detail") { pda.findViewById<TextView>(R.id.skuNameTv).text == "一对一视频通话" }
        // Hold duration, tags and other projects each come from their own answer, so each one is
        // waited for or checked on its own.
        assertEquals("60秒", pda.findViewById<TextView>(R.id.holdDurationTv).text.toString())
        assertEquals(2, pda.findViewById<RecyclerView>(R.id.tagsRecyclerView).adapter!!.itemCount)
        waitFor("the other projects") { pda.itemCount == 2 }
        waitFor("the share info") { pda.findViewById<View>(R.id.shareBtn).visibility == View.VISIBLE }
        pda.findViewById<View>(R.id.skuDetailLinkTv).performClick()
        nextStarted(SkuDetailActivity::class.java)
    }

    @Test
    fun shareReportsThatWeChatIsNotInstalled() {
        val pda = openProject(2, 1)
        // Its first picture is a video: the banner shows it in the video player.
        waitFor("the video page") { find(pda.findViewById(R.id.banner), cn.jzvd.JZVideoPlayerStandard::class.java) != null }
        waitFor("the share info") { pda.findViewById<View>(R.id.shareBtn).visibility == View.VISIBLE }
        pda.findViewById<View>(R.id.shareBtn).performClick()
        // Tapping the WeChat friends entry in the share dialog must show a failure toast, because
        // Robolectric has no WeChat installed.
        latestDialog()!!.findViewById<View>(R.id.ll_weather_share_wechat_friends).performClick()
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bookWithHeldSecondsAfterThePayPassword() {
        login("13800000001")
        val pda = openProject(1, 1)
        bookBtn(pda).performClick()
        val dialog = waitForDialog(BookProjectDialog::class.java)
        val commit = dialog.findViewById<TextView>(R.id.commitBtn)
        assertEquals("确认预约", commit.text.toString())
        commit.performClick()
        // a wrong password: the password dialog asks again, with no spinner left over it
        enterPayPassword("654321")
        // After a wrong password the same password dialog must show again with four tries left.
        // The spinner check that follows makes sure nothing covers it.
        waitFor("the retry") { latestDialog()?.isShowing == true && latestDialog()?.findViewById<TextView>(R.id.tipTv)?.text?.toString() == "您还有4次错误输入机会" }
        assertFalse(spinnerShown())
        enterPayPassword("123456")
        waitFor("the booking") { ShadowToast.getTextOfLatestToast() == "预约成功" }
        nextStarted(MyBookProjectListActivity::class.java)
        // The server's userNumber for project 1 after the booking. The booking must have reached
        // the server, not only shown its toast.
        assertEquals(540L, HttpRequest.getExchangeInfo(1).blockingFirst().data!!.userNumber)
    }

    @Test
    fun bookWithPointsAfterThePayPassword() {
        login("13800000001")
        // Read before booking so the cost can be checked as a difference, whatever the seeded
        // score is.
        val score = HttpRequest.getUserInfo().blockingFirst().data!!.score
        val pda = openProject(4, 3)
        // a wrong password: its message, and no spinner left
        bookBtn(pda).performClick()
        waitForDialog(BookOtherDialog::class.java).findViewById<View>(R.id.otherCommitBtn).performClick()
        enterPayPassword("654321")
        // On the points path a wrong password ends in a toast, not a retry, so the booking has to
        // be started again from the button.
        waitFor("the message") { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        assertFalse(spinnerShown())
        bookBtn(pda).performClick()
        val dialog = waitForDialog(BookOtherDialog::class.java)
        // Lets pending main-looper work run before the check, so a dismissal queued by the first
        // failed try would already have closed the dialog.
        ShadowLooper.idleMainLooper()
        assertTrue("the dialog stays open", dialog.isShowing)
        dialog.findViewById<View>(R.id.otherCommitBtn).performClick()
        enterPayPassword("123456")
        waitFor("the booking") { ShadowToast.getTextOfLatestToast() == "预约成功" }
        nextStarted(MyBookProjectListActivity::class.java)
        // Booking project 4 takes exactly 100 points off the score the server reports.
        assertEquals(score - 100, HttpRequest.getUserInfo().blockingFirst().data!!.score)
    }

    @Test
    fun bookWithMoneyFromTheBalance() {
        login("13800000001")
        val before = HttpRequest.getExchangeInfo(3).blockingFirst().data!!
        val pda = openProject(3, 1)
        bookBtn(pda).performClick()
        val commit = waitForDialog(BookOtherDialog::class.java).findViewById<TextView>(R.id.otherCommitBtn)
        assertEquals("确认预约", commit.text.toString())
        commit.performClick()
        enterPayPassword("123456")
        waitFor("the booking") { ShadowToast.getTextOfLatestToast() == "预约成功" }
        nextStarted(MyBookProjectListActivity::class.java)
        val after = HttpRequest.getExchangeInfo(3).blockingFirst().data!!
        // The balance falls by the project's exchange time times the SKU worth. For example, 2 ×
        // 500 takes a balance of 3000 down to 2000. The use count goes up by one.
        assertEquals(before.balance - before.projectExchangeTime * before.skuWorth, after.balance.toLong())
        assertEquals(before.projectUseNum + 1, after.projectUseNum)
    }

    /** Rules: too few seconds buys the shortfall, too few points or too little money, sold out. */
    @Test
    fun tooFewSecondsBuyTheShortfall() {
        // This phone has 60 seconds too few for project 1, so the commit button turns into a
        // purchase offer.
        login("13800000002")
        val pda = openProject(1, 1)
        bookBtn(pda).performClick()
        val commit = waitForDialog(BookProjectDialog::class.java).findViewById<TextView>(R.id.commitBtn)
        assertEquals("还差60秒，去购买时间", commit.text.toString())
        commit.performClick()
        val trade = nextStarted(TradeActivity::class.java)
        // TradeActivity gets the shortfall as "cha" and the entry point as "enter", both read back
        // from the started intent.
        assertEquals(60L, trade.getLongExtra("cha", 0))
        assertEquals(2, trade.getIntExtra("enter", 0))
    }

    @Test
    fun tooFewPointsOrTooLittleMoneyLeadToInviteAndTopUp() {
        login("13700000011")
        val points = openProject(4, 3)
        bookBtn(points).performClick()
        // Lacking points shows a plain AlertDialog rather than the booking dialog. Its positive
        // button leads to the invite screen.
        waitFor("the alert") { latestDialog() is android.support.v7.app.AlertDialog }
        val alert = latestDialog() as android.support.v7.app.AlertDialog
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        nextStarted(InviteGiftActivity::class.java)

        val info = HttpRequest.getExchangeInfo(3).blockingFirst().data!!
        val money = openProject(3, 1)
        bookBtn(money).performClick()
        val commit = waitForDialog(BookOtherDialog::class.java).findViewById<TextView>(R.id.otherCommitBtn)
        assertEquals("余额不足，请充值", commit.text.toString())
        commit.performClick()
        val charge = nextStarted(ChargeActivity::class.java)
        // The top-up amount is the price divided by 100, passed as a string. For example, 2 × 500
        // / 100 gives "10.0". A tolerance of 0.01 allows for float formatting.
        assertEquals(info.projectExchangeTime * info.skuWorth / 100f, charge.getStringExtra("money")!!.toFloat(), 0.01f)
    }

    @Test
    fun soldOutProjectCannotBeBooked() {
        val pda = openProject(5, 3)
        // The sold-out state shows even to a guest, and the button is disabled.
        assertEquals("已抢光", bookBtn(pda).text.toString())
        assertFalse(bookBtn(pda).isEnabled)
        login("13800000001")
        // A direct exchange call is also refused with the same message, so the rule holds on the
        // server too.
        val resp = HttpRequest.exchange(5, "13800000001", "", com.mivotro.newton.Common.md5("123456")).blockingFirst()
        assertEquals("已抢光", resp.message)
    }

    /** A guest logs in from the tip; the booking goes on (a money project: the purchase dialog, then top-up). */
    @Test
    fun guestLogsInThenTheBookingGoesOn() {
        val pda = openProject(3, 1)
        bookBtn(pda).performClick()
        waitForDialog(LoginTipDialog::class.java).findViewById<View>(R.id.commitBtn).performClick()
        val loginIntent = nextStarted(LoginActivity::class.java)
        login("13800000001")
        // Login is done through ScreenKit rather than the login screen, and its result is handed
        // back by hand. The detail screen must then carry on to the purchase dialog without
        // another tap.
        shadowOf(pda).receiveResult(loginIntent, Activity.RESULT_OK, null)
        val purchase = waitForDialog(PurchaseProjectDialog::class.java)
        purchase.findViewById<View>(R.id.tvRecharge).performClick()
        val charge = nextStarted(ChargeActivity::class.java)
        assertTrue(charge.getStringExtra("money")!!.toFloat() > 0f)
    }

    @Test
    fun myBookingsOpenTheDetailWithItsFlowSteps() {
        login("13800000001")
        // A code of 1 marks a successful exchange. The remark "周末" is checked again on the detail
        // screen.
        assertEquals(1, HttpRequest.exchange(2, "13800000001", "周末", com.mivotro.newton.Common.md5("123456")).blockingFirst().code)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MyBookProjectListActivity.start(host)
        val list = open(MyBookProjectListActivity::class.java)
        waitFor("the bookings") { list.itemCount > 0 }
        assertEquals("线下见面会", list.getItem(0).projectName)
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = open(MyBookProjectDetailActivity::class.java)
        val flow = detail.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the flow steps") { flow.adapter!!.itemCount == 2 }
        assertEquals("周末", detail.findViewById<TextView>(R.id.remarkTv).text.toString())
        // The flow list has two steps for this booking, and booking ids start with "YY".
        assertTrue(detail.findViewById<TextView>(R.id.bookIdTv).text.startsWith("YY"))
    }

    @Test
    fun redeemACouponThenItIsRedeemed() {
        login("13700000012")
        val list = ScreenKit.open(MyCouponListActivity::class.java, Intent(app, MyCouponListActivity::class.java))
        waitFor("the coupons") { list.itemCount == 3 }
        // Picks the first coupon in state 2, the one whose state button redeems it.
        val position = list.items.indexOfFirst { it.state == 2 }
        val coupon = list.getItem(position)
        list.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.stateBtn).performClick()
        ScreenKit.tap(ScreenKit.dialogRoot(), "确定")
        // Redeeming starts the next screen only after the server answers, so the wait is on the
        // started activity rather than a toast.
        waitFor("the holdings") { shadowOf(app).peekNextStartedActivity() != null }
        val trade = nextStarted(TradeActivity::class.java)
        assertEquals(2, trade.getIntExtra("tabIndex", 0))
        // Lets the list refresh after redemption before the row's button is read again.
        ShadowLooper.idleMainLooper()
        val button = list.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.stateBtn)
        assertEquals("已兑换", button.text.toString())
        assertFalse(button.isEnabled)
        // A coupon already redeemed is not redeemed again.
        val again = HttpRequest.exchangeCoupon(coupon.id).blockingFirst()
        // A second redemption must be refused with any code other than 1, and the server lists the
        // coupon with state 6.
        assertTrue(again.code != 1)
        assertEquals(6, HttpRequest.getCouponList(1, 10).blockingFirst().list!!.first { it.id == coupon.id }.state)
    }
}
