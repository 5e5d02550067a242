/*
 * Covers the main screen's tabs and drawer menu, logging in by SMS code, a session the server
 * rejects, and logging out from settings. A single StubServer runs for the class and
 * ScreenKit.reset clears the client before each test. The tests build the real screens, follow the
 * intents they queue, and point RetrofitRequest at a closed port to make single requests fail,
 * always restoring server.baseUrl afterwards. Views are found by id, by text through the ScreenKit
 * helpers, or by drawable resource through imageOf.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mivotro.newton.R
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.RetrofitRequest
import com.mivotro.newton.moudles.start.ScreenKit.dialogRoot
import com.mivotro.newton.moudles.start.ScreenKit.find
import com.mivotro.newton.moudles.start.ScreenKit.logIn
import com.mivotro.newton.moudles.start.ScreenKit.nextStarted
import com.mivotro.newton.moudles.start.ScreenKit.open
import com.mivotro.newton.moudles.start.ScreenKit.tap
import com.mivotro.newton.moudles.start.ScreenKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import stubserver.StubServer

/** The main screen with its tabs and menu, logging in with the SMS code, a lost session, logging out. */
@RunWith(RobolectricTestRunner::class)
class MainAndLoginTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ScreenKit.startServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun setUp() = ScreenKit.reset(server)

    @Test
    fun mainHoldsTheTabsAndTheGuestMenuInTheDrawer() {
        val main = open(MainActivity::class.java)
        // The index fragment holds the three tabs and starts on the middle one.
        val index = main.supportFragmentManager.findFragmentById(R.id.activity_main_index) as IndexFragment
        assertEquals(listOf("关注", "项目", "排行榜"), index.items.map { it.name })
        assertEquals(1, index.viewPager.currentItem)
        (index.indicator.getItemView(0).parent as View).performClick()
        assertEquals(0, index.viewPager.currentItem)
        (index.indicator.getItemView(2).parent as View).performClick()
        assertEquals(2, index.viewPager.currentItem)

        // the user-menu icon left of the tabs opens the drawer, which holds the menu
        val drawer = main.findViewById<DrawerLayout>(R.id.activity_main_2)
        (imageOf(index.view!!, R.mipmap.ic_usermenu).parent as View).performClick()
        // Robolectric draws no frames: step the drawer's slide as each frame's draw would
        repeat(50) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.loginBtn).visibility)
        // As a guest the menu offers login and hides the user name.
        assertEquals(View.GONE, main.findViewById<View>(R.id.userNameLayout).visibility)

        (imageOf(index.view!!, R.mipmap.ic_search).parent as View).performClick()
        // nextStarted takes the queued intent for SearchActivity.
        nextStarted(SearchActivity::class.java)

        main.onBackPressed()
        // The first back press only shows the press-again toast; the screen keeps running.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }

    @Test
    fun logInWithTheSmsCodeReturnsOkAndTheMenuShowsTheUser() {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.loginBtn).performClick()
        val login = open(LoginActivity::class.java, nextStarted(LoginActivity::class.java))

        val phone = "13700000011"
        login.findViewById<EditText>(R.id.phoneNumberEt).setText(phone)
        val codeBtn = login.findViewById<TextView>(R.id.getVerifyCodeBtn)
        // Asks the server for a code; the button then counts down and stays disabled.
        codeBtn.performClick()
        waitFor("the resend countdown") { codeBtn.text == "60s后重新获取" && !codeBtn.isEnabled }
        // a new user: no invite row
        waitFor("the invite row to hide") { login.findViewById<View>(R.id.inviteCodeLayout).visibility == View.GONE }
        // The stub server records the last code it sent to each phone.
        val code = server.getLastSmsCode(phone)

        // A code that never matches: 222222 if the real one is 111111, otherwise 111111.
        login.findViewById<EditText>(R.id.verifyCodeEt).setText(if (code == "111111") "222222" else "111111")
        login.findViewById<View>(R.id.commitBtn).performClick()
        waitFor("the wrong code's message") { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
        assertFalse(login.isFinishing)
        assertFalse(UserManager.hasUserLogin())

        login.findViewById<EditText>(R.id.verifyCodeEt).setText(code)
        login.findViewById<View>(R.id.commitBtn).performClick()
        waitFor("the login screen to close") { login.isFinishing }
        // A successful login closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(UserManager.hasUserLogin())
        assertEquals(phone, UserManager.getUserInfo()!!.mobile)
        // no pay password yet: the skippable setting screen follows
        assertEquals(1, nextStarted(SetPayPasswordActivity::class.java).getIntExtra("type", 0))

        // the menu heard login_success: the user, the balance and the unread dot of the seeded notices
        waitFor("the unread dot") { main.findViewById<View>(R.id.tvRedDot).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.loginBtn).visibility)
        assertEquals(UserManager.getUserInfo()!!.nickname, main.findViewById<TextView>(R.id.userNameTv).text.toString())
        // A new user's balance shows as 0.00.
        assertEquals("黑猫币:0.00", main.findViewById<TextView>(R.id.totalAssetsTv).text.toString())
    }

    @Test
    fun anExpiredSessionLogsOutAndOpensLoginWithTheServersMessage() {
        logIn(server, "13800000002")
        val app = RuntimeEnvironment.getApplication()
        // Only the saved token is replaced, so the client still believes it is logged in.
        UserManager.saveLoginResponseDataToFile(app, UserManager.getLoginResponseData()!!.copy(token = "expired"))

        // the menu asks for the unread count with the old token; the server answers 104
        val main = open(MainActivity::class.java)
        waitFor("the logout") { !UserManager.hasUserLogin() }
        // Skips any other queued intents up to the login screen's.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }
                .first { it.component?.className == LoginActivity::class.java.name }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.loginBtn).visibility)

        open(LoginActivity::class.java, intent)
        // The login screen opens with a dialog carrying the server's message.
        assertNotNull(find(dialogRoot(), "登录已失效，请重新登录"))
    }

    @Test
    fun logOutFromSettings() {
        logIn(server, "13800000001")
        val settings = open(SettingActivity::class.java)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.logoutLayout).visibility)

        settings.findViewById<View>(R.id.logoutBtn).performClick()
        // Cancelling the dialog keeps the user logged in.
        tap(dialogRoot(), "取消")
        assertTrue(UserManager.hasUserLogin())

        settings.findViewById<View>(R.id.logoutBtn).performClick()
        tap(dialogRoot(), "退出")
        assertFalse(UserManager.hasUserLogin())
        // Confirming logs out and closes settings, which queues a login screen.
        assertTrue(settings.isFinishing)

        // the login that follows survives a failed request on each button, then enters the home page
        val login = open(LoginActivity::class.java, nextStarted(LoginActivity::class.java))
        val phone = "13700000012"
        login.findViewById<EditText>(R.id.phoneNumberEt).setText(phone)
        // A server started and stopped at once gives a base URL where requests fail.
        val down = StubServer.start(0).also { it.stop() }.baseUrl
        RetrofitRequest.setBaseURL(down)
        login.findViewById<View>(R.id.getVerifyCodeBtn).performClick()
        waitFor("the code request's failure") { ShadowToast.getTextOfLatestToast() == "获取验证码失败" }
        RetrofitRequest.setBaseURL(server.baseUrl)
        login.findViewById<View>(R.id.getVerifyCodeBtn).performClick()
        waitFor("the code") { server.getLastSmsCode(phone) != null }
        login.findViewById<EditText>(R.id.verifyCodeEt).setText(server.getLastSmsCode(phone))
        RetrofitRequest.setBaseURL(down)
        // Any new toast counts as the failed login's message.
        val toasts = ShadowToast.shownToastCount()
        login.findViewById<View>(R.id.commitBtn).performClick()
        waitFor("the login's failure") { ShadowToast.shownToastCount() > toasts }
        RetrofitRequest.setBaseURL(server.baseUrl)
        login.findViewById<View>(R.id.commitBtn).performClick()
        waitFor("the login screen to close") { login.isFinishing }
        // After the retry succeeds the phone is saved and the main screen is among the started
        // ones.
        assertEquals(phone, UserManager.getPhone(login))
        val app = RuntimeEnvironment.getApplication()
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name })
    }

    /**
     * Depth-first search for the first ImageView whose drawable was created from resId; a miss in
     * a child throws and is caught so the search goes on with the next child, and a subtree with
     * no match throws.
     */
    private fun imageOf(view: View, resId: Int): ImageView {
        if (view is ImageView && view.drawable != null && shadowOf(view.drawable).createdFromResId == resId) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                try {
                    return imageOf(view.getChildAt(i), resId)
                } catch (e: NoSuchElementException) {
                }
            }
        }
        throw NoSuchElementException("no image $resId")
    }
}
