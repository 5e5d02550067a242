/*
 * Exercises invites and points, the message tabs, JPush broadcasts and the WeChat and Weibo
 * callback screens by building the real activities and reading their views and started intents.
 * One StubServer serves the whole class; setUp resets the shared state through ScreenKit before
 * each test, and each test logs in with its own phone numbers so the server data of one test does
 * not meet another's. Started screens are not launched: each test pulls the next intent queued on
 * the application and builds the target from it, so older queued intents must be drained first.
 * Asynchronous loads are awaited with waitUntil, and RecyclerView rows are read only after the
 * main looper has run.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.fenlarel.blackcat.wxapi.WXEntryActivity
import com.fenlarel.blackcat.wxapi.WXPayEntryActivity
import com.mivotro.newton.AppStart
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.WBShareActivity
import com.mivotro.newton.bean.MyBookProject
import com.mivotro.newton.bean.UserInfo
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.network.RetrofitRequest
import com.mivotro.newton.moudles.push.PushMessageListActivity
import com.mivotro.newton.utils.pay.wxpay.WxPayResult
import com.mivotro.newton.utils.push.PushUtils
import com.mivotro.newton.utils.push.bean.PushCacheInfo
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import stubserver.StubServer

/**
 * Invite and points, messages, push (JGReceiver) and the WeChat/Weibo callback screens, through the
 * real screens against the stub server. Each test uses its own new phone numbers.
 */
@RunWith(RobolectricTestRunner::class)
class InviteMessagesPushTest {

    companion object {
        /**
         * Started once for the class and stopped after its last test, so server data lasts across
         * tests.
         */
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ScreenKit.startServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test so each one starts from the same client state against the same
     * server.
     */
    @Before
    fun setUp() = ScreenKit.reset(server)

    /**
     * Logs in, optionally with an invite code, and returns the user that UserManager saved.
     */
    private fun login(phone: String, invitedCode: String = ""): UserInfo {
        ScreenKit.logIn(server, phone, invitedCode)
        return UserManager.getUserInfo()!!
    }

    /**
     * Blocks until the condition holds; what names the condition in the failure message.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) = ScreenKit.waitFor(what, condition)

    /**
     * Reads the points from the server each time, so the values before and after can be compared.
     */
    private fun score() = HttpRequest.getUserInfo().blockingFirst().data!!.score

    /**
     * Needs a laid-out holder at that position, which is why the tests run the main looper first.
     */
    private fun rowTexts(list: RecyclerView, position: Int) = AppStart.texts(list.findViewHolderForAdapterPosition(position)!!.itemView)

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Takes the oldest queued start intent off the application, or null when none are queued; each
     * call consumes one.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The main screen's menu item [id] tapped: the screen it starts, built from its intent. */
    private fun <A : Activity> fromMenu(id: Int, type: Class<A>): A {
        // A fresh MainActivity so the menu reflects the user who is logged in now.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drains the intents queued so far, so the next one is the menu click's.
        while (nextStarted() != null) Unit
        main.findViewById<View>(id).performClick()
        // Builds the requested screen from the intent that the click queued.
        return ScreenKit.open(type, ScreenKit.nextStarted(type))
    }

    @Test
    fun inviteScreenShowsCodeAndFriendsSharesToTheStandInAndOpensTheRules() {
        // Three logins: the inviter, a friend using the inviter's code, then the inviter again,
        // whose screen is checked.
        val inviter = login("13810000001")
        login("13810000002", inviter.inviteCode)
        login("13810000001")

        val activity = fromMenu(R.id.llMyInviteCode, InviteGiftActivity::class.java)
        waitUntil("the invited friend") { activity.itemCount == 1 }
        assertEquals(inviter.inviteCode, text(activity, R.id.tvInviteCode))
        assertEquals("1", text(activity, R.id.tvFriends))
        // One invited friend earns 20 points, so the total is 20.
        assertEquals("20", text(activity, R.id.tvTotalIntegral))
        ShadowLooper.idleMainLooper()
        // The row shows the friend with a masked phone and the points that friend earned.
        assertTrue(rowTexts(activity.recyclerView, 0).containsAll(listOf("用户0002", "138****0002", "+20")))

        // the share image goes to WeChat, which the stand-in reports as not installed
        activity.findViewById<View>(R.id.tvInvite).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.ll_weather_share_wechat_friends).performClick()
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())

        // The rules button is the last ImageButton among the children of the head bar.
        val rules = activity.contentView.headBar.let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.last { it is ImageButton } }
        rules.performClick()
        val web = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(H5Url.integralUrl, web.getStringExtra("url"))
    }

    @Test
    fun shareSuccessClaimsTheSharePointsOnce() {
        val user = login("13810000003")
        // without the network the pull ends with its error and a claim shows its error
        RetrofitRequest.setBaseURL(StubServer.start(0).also { it.stop() }.baseUrl)
        val screen = Robolectric.buildActivity(InviteGiftActivity::class.java).setup()
        val activity = screen.get()
        val error = activity.pullableViewContainer.stateView.findViewById<View>(R.id.state_view_error_panel)
        waitUntil("the pull's error") { error.visibility == View.VISIBLE }
        // Counting toasts instead of reading the latest text catches any error toast the claim
        // shows.
        val toasts = ShadowToast.shownToastCount()
        EventBus.getDefault().post("1", "share_success")
        waitUntil("the claim's error") { ShadowToast.shownToastCount() > toasts }
        // back online, the next refresh loads
        RetrofitRequest.setBaseURL(server.baseUrl)
        // Pausing and resuming makes the screen refresh, now against the working server.
        screen.pause().resume()
        waitUntil("the header and the empty list") {
            text(activity, R.id.tvInviteCode) == user.inviteCode && AppStart.texts(activity.pullableViewContainer.stateView).any { it.startsWith("还没有好友接受邀请") }
        }

        val before = score()
        EventBus.getDefault().post("1", "share_success")
        // The first share event after the screen loads adds 5 points.
        waitUntil("the share points") { score() == before + 5 }
        EventBus.getDefault().post("1", "share_success")
        ShadowLooper.idleMainLooper()
        // Gives a second claim time to reach the server, so the unchanged total below is
        // meaningful.
        Thread.sleep(300)
        assertEquals(before + 5, score())
        activity.finish()
    }

    @Test
    fun pointsScreenShowsTotalAndTasksThenTheHistory() {
        val inviter = login("13810000004")
        // Inviting one friend gives the inviter 20 points on top of the 10 for registering, so
        // both totals below read 30.
        login("13810000005", inviter.inviteCode)
        login("13810000004")

        val detail = fromMenu(R.id.llIntegral, IntegralDetailActivity::class.java)
        // The task list has four rows; the first is the invite task, already done.
        waitUntil("the tasks") { detail.itemCount == 4 }
        waitUntil("the total") { text(detail, R.id.tvIntegralTotal) == "30" }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("邀请好友", "每邀请一位好友注册得20积分", "已完成"), rowTexts(detail.recyclerView, 0))
        assertEquals("未完成", rowTexts(detail.recyclerView, 1).last())

        detail.findViewById<View>(R.id.tvIntegralRecord).performClick()
        val next = nextStarted()!!
        assertEquals(MyIntegralActivity::class.java.name, next.component!!.className)
        // The history is built from the intent that the record link started.
        val history = Robolectric.buildActivity(MyIntegralActivity::class.java, next).setup().get()
        waitUntil("the history") { history.itemCount == 2 && text(history, R.id.tvTotalScore) == "30" }
        ShadowLooper.idleMainLooper()
        assertTrue(rowTexts(history.recyclerView, 0).containsAll(listOf("邀请好友", "+20")))
        // Newest first: the invite's +20 comes before the registration's +10.
        assertTrue(rowTexts(history.recyclerView, 1).containsAll(listOf("注册奖励", "+10")))
    }

    @Test
    fun messageTabsListMessagesAndNoticesAndReadingClearsTheUnreadCount() {
        login("13810000006")
        // Exchanging a coupon with state 2 leaves the user one message in my messages.
        val coupon = HttpRequest.getCouponList(1, 10).blockingFirst().list.first { it.state == 2 }
        assertEquals(1, HttpRequest.exchangeCoupon(coupon.id).blockingFirst().code)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dot = main.get().findViewById<View>(R.id.tvRedDot)
        waitUntil("the menu's unread dot") { dot.visibility == View.VISIBLE }
        while (nextStarted() != null) Unit
        main.get().findViewById<View>(R.id.messageListBtn).performClick()
        val activity = Robolectric.buildActivity(MessageActivity::class.java, nextStarted()).setup().get()
        // Finds the first attached fragment of a type among the screen's fragments.
        fun <F> fragment(type: Class<F>) = activity.supportFragmentManager.fragments.filterIsInstance(type).first()
        waitUntil("my messages") { fragment(MyMessageFragment::class.java).items?.size == 1 }
        ShadowLooper.idleMainLooper()
        assertTrue(rowTexts(fragment(MyMessageFragment::class.java).recyclerView, 0).any { it.startsWith("您已用新手体验券兑换") })

        // The second tab lists the notices, three of them for this user.
        activity.setCurrentItem(1)
        waitUntil("the notices") { fragment(AllMessageFragemnt::class.java).items?.size == 3 }
        ShadowLooper.idleMainLooper()
        val notices = fragment(AllMessageFragemnt::class.java).recyclerView
        // The first notice has no link, so its link view is hidden.
        assertEquals(View.GONE, notices.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.push_message_list_item_link).visibility)
        val link = notices.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.push_message_list_item_link)
        assertEquals("查看详情", link.text.toString())
        link.performClick()
        val web = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The link opens a WebView on a page of the stub server; the title is sent URL-encoded.
        assertEquals(server.baseUrl + "h5/page?title=%E6%96%B0%E4%BA%BA%E6%B4%BB%E5%8A%A8", web.getStringExtra("url"))

        // back on the menu, both tabs read: the dot is gone
        main.pause().resume()
        waitUntil("the dot cleared") { dot.visibility == View.GONE }
    }

    @Test
    fun pushMessageListStartedByItsIntentListsTheNotices() {
        login("13810000007")
        // Built straight from its own intent, without going through the menu.
        val activity = Robolectric.buildActivity(PushMessageListActivity::class.java, Intent(app, PushMessageListActivity::class.java)).setup().get()
        waitUntil("the notices") { activity.itemCount == 3 }
        ShadowLooper.idleMainLooper()
        assertTrue(rowTexts(activity.recyclerView, 0).contains("系统维护通知：本周六凌晨进行系统升级"))
        activity.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.push_message_list_item_link).performClick()
        assertEquals(WebViewActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun pushRegistrationStoresTheTokenAndUploadsIt() {
        login("13810000008")
        // An empty cache so the upload flag starts unset.
        PushUtils.setPushCacheInfo(PushCacheInfo())
        // The JPush registration broadcast carries the new token in its extra.
        app.sendBroadcast(Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-8"))
        // Runs the receiver's work queued on the main thread before the token is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("reg-8", PushUtils.getJgToken())
        // The upload is asynchronous; the cached flag is set once it has happened.
        waitUntil("the upload") { PushUtils.getPushCacheInfo()!!.isJgTokenUpload }
    }

    private fun open(target: String, extra: String = ""): Intent? {
        // Builds the push JSON with targetParam and any extra fields appended; for example target
        // "3" gives {"targetParam":"3"}.
        val json = "{\"targetParam\":\"$target\"$extra}"
        // Sends the notification-opened broadcast, then returns the intent that handling it
        // started, or null when nothing was started.
        app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", json))
        shadowOf(Looper.getMainLooper()).idle()
        return nextStarted()
    }

    @Test
    fun pushOpenedRoutesByTargetAndAsksGuestsToLogIn() {
        // notificationParam is itself JSON, carried as an escaped string value inside the push
        // JSON.
        val param = ",\"notificationParam\":\"{\\\"projectId\\\":7,\\\"skuId\\\":2,\\\"skuName\\\":\\\"林知远\\\",\\\"skuCode\\\":\\\"LZY\\\"}\""
        assertEquals("http://h5.site.example/a.html", open("2", ",\"H5\":\"http://h5.site.example/a.html\"")!!.getStringExtra("url"))
        // A target 2 push whose H5 value is not a web address starts no screen.
        assertNull(open("2", ",\"H5\":\"javascript:alert(1)\""))
        assertEquals(MessageActivity::class.java.name, open("3")!!.component!!.className)
        assertEquals(MyTradeActivity::class.java.name, open("4")!!.component!!.className)
        assertEquals(MyTradeActivity::class.java.name, open("5")!!.component!!.className)
        val booking = open("6", param)!!
        assertEquals(MyBookProjectDetailActivity::class.java.name, booking.component!!.className)
        // The booking screen receives a MyBookProject whose id is the projectId of the parameter.
        assertEquals(7L, booking.getParcelableExtra<MyBookProject>("MyBookProject")!!.id)

        // a guest gets a toast and no screen for a project or a SKU
        assertNull(open("7", param))
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertNull(open("8", param))

        login("13810000009")
        val project = open("7", param)!!
        assertEquals(ProjectDetailActivity::class.java.name, project.component!!.className)
        // The project screen gets projectId 7 and skuId 2 from the parameter.
        assertEquals(listOf(7L, 2L), listOf(project.getLongExtra("projectId", 0), project.getLongExtra("skuId", 0)))
        val sku = open("8", param)!!
        assertEquals(SkuDetailActivity::class.java.name, sku.component!!.className)
        // The SKU screen gets a BaseSkuInfo whose code comes from skuCode.
        assertEquals("LZY", sku.getParcelableExtra<com.mivotro.newton.bean.BaseSkuInfo>("sku")!!.code)
        // a booking, project or SKU push without its notificationParam is ignored
        assertTrue(listOf(open("6"), open("7"), open("8")).all { it == null })
    }

    class PayResults {
        /**
         * Collects the status code of every WxPayResult posted under the recharge tag, in order.
         */
        val codes = mutableListOf<Int>()

        @Subscriber(tag = "wx_recharge_success")
        fun onPay(result: WxPayResult) {
            codes.add(result.statusCode)
        }
    }

    @Test
    fun weChatPayResultPostsItsEventAndCloses() {
        // Registered for this test only; the finally block unregisters it so later tests post to
        // no stale subscriber.
        val results = PayResults().also { EventBus.getDefault().register(it) }
        try {
            // Builds WXPayEntryActivity from an intent with the given command type and, when not
            // null, the error code.
            fun pay(type: Int, errCode: Int?) = Robolectric.buildActivity(WXPayEntryActivity::class.java,
                    Intent(app, WXPayEntryActivity::class.java).putExtra("_wxapi_command_type", type)
                            .apply { if (errCode != null) putExtra("_wxapi_baseresp_errcode", errCode) }).setup().get()
            assertTrue(pay(5, -2).isFinishing)
            assertEquals("您取消了微信支付", ShadowToast.getTextOfLatestToast())
            assertTrue(pay(5, -1).isFinishing)
            assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast())
            // a pay answer without an error code is a failed one: WeChat is not installed here
            assertTrue(pay(5, null).isFinishing)
            assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast())
            // a response that is not a payment's is left alone
            assertTrue(!pay(1, 0).isFinishing)
            // Delivers the posted events before the codes are compared.
            shadowOf(Looper.getMainLooper()).idle()
            // One code per pay answer: the missing error code was reported as -1, and type 1 added
            // nothing.
            assertEquals(listOf(-2, -1, -1), results.codes)
        } finally {
            EventBus.getDefault().unregister(results)
        }
        // the share callback screens are declared and start from their intents
        Robolectric.buildActivity(WXEntryActivity::class.java).setup()
        Robolectric.buildActivity(WBShareActivity::class.java).setup()
    }
}
