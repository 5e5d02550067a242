/*
 * Drives the pay password screens with Robolectric against a stub server started once for the
 * class. Each test logs in a fresh phone, goes through the screens as a user would, and then
 * checks the result on the server: HttpRequest.withdraw2sina with an MD5 password gives 1201 for
 * the password the server does not hold, and another code for the one it does. The tests cover
 * three paths. The first sets a password after login (type 1), where skipping is allowed. The
 * second sets it from Settings and then changes it with an SMS code. The third is the check Common
 * runs before paying.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The pay password: set after login (type 1) or from Settings, changed with the SMS code. */
@RunWith(RobolectricTestRunner::class)
class PayPasswordTest {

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
     * Runs before every test so that each one starts from the class's server and its own login.
     */
    @Before
    fun setUp() = ScreenKit.reset(server)

    @Test
    fun setAfterLoginTwiceTheSameSixDigitsOrSkip() {
        logIn(server, "13700000021")
        // Type 1 is the after-login entry, the only one of the three tests that shows a skip
        // button. The Settings path checks that this button is gone.
        val type1 = Intent(RuntimeEnvironment.getApplication(), SetPayPasswordActivity::class.java).putExtra("type", 1)

        val skipped = open(SetPayPasswordActivity::class.java, type1)
        tap(skipped.window.decorView, "跳过")
        assertTrue(skipped.isFinishing)

        val set = open(SetPayPasswordActivity::class.java, type1)
        // Two different six-digit rounds must show the mismatch toast and leave the screen open
        // for another try.
        enter(set, "123456", "654321")
        assertEquals("两次密码不一致，请重新设置", ShadowToast.getTextOfLatestToast())
        assertFalse(set.isFinishing)

        enter(set, "246810", "246810")
        tap(set.findViewById(R.id.keyboardLayout), "1") // a digit past the twelfth is ignored
        waitFor("the screen to close") { set.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)
        nextStarted(MainActivity::class.java)
        // The local user info must already say a password is set, without another request.
        assertTrue(UserManager.getUserInfo()!!.payPassword)
        // the server keeps MD5(password + salt): it takes that password, not another
        assertNotEquals(1201, HttpRequest.withdraw2sina(Int.MAX_VALUE, Common.md5("246810")).blockingFirst().code)
        assertEquals(1201, HttpRequest.withdraw2sina(Int.MAX_VALUE, Common.md5("123456")).blockingFirst().code)
    }

    @Test
    fun settingsSetsThenChangesItWithTheSmsCode() {
        logIn(server, "13700000022")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val row = settings.get().findViewById<TextView>(R.id.paySettingBtn)
        assertEquals("设置支付密码", row.text.toString())
        row.performClick()
        val set = open(SetPayPasswordActivity::class.java, nextStarted(SetPayPasswordActivity::class.java))
        assertEquals(View.GONE, set.findViewById<View>(R.id.tvToJump).visibility)
        enter(set, "135790", "135790")
        waitFor("the password to be set") { set.isFinishing }
        // Takes the settings screen through stop and restart to resume, as when the user comes
        // back to it, so the row shows the new state.
        settings.pause().stop().restart().start().resume()
        assertEquals("修改支付密码", row.text.toString())

        row.performClick()
        val reset = open(ResetPayPasswordActivity::class.java, nextStarted(ResetPayPasswordActivity::class.java))
        assertNotNull(find(reset.window.decorView, "修改支付密码"))
        // After a failed request (the server is down) both buttons send again.
        RetrofitRequest.setBaseURL(StubServer.start(0).also { it.stop() }.baseUrl)
        // Counts the toasts shown before the two taps. Each failed request adds one, so the wait
        // needs two more than this count.
        val shown = ShadowToast.shownToastCount()
        reset.findViewById<View>(R.id.getVerifyCodeBtn).performClick()
        fill(reset, "112233", "112233", "123456")
        waitFor("both failures' messages") { ShadowToast.shownToastCount() >= shown + 2 }
        // Points requests back at the live server before the real send, since the base URL stays
        // set for the rest of the test.
        RetrofitRequest.setBaseURL(server.baseUrl)
        reset.findViewById<View>(R.id.getVerifyCodeBtn).performClick()
        // The tip ends with the phone number only once the code has been sent, and only then does
        // the server hold a code to read.
        waitFor("the code to be sent") { reset.findViewById<TextView>(R.id.tipTv).text.endsWith("13700000022") }
        val code = server.getLastSmsCode("13700000022")

        fill(reset, "112233", "112234", code)
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast())
        // Picks a code sure to differ from the real one. If the real code is 111111, 222222 is
        // sent; otherwise 111111.
        fill(reset, "112233", "112233", if (code == "111111") "222222" else "111111")
        waitFor("the wrong code's message") { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
        assertFalse(reset.isFinishing)

        fill(reset, "112233", "112233", code)
        waitFor("the reset") { reset.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(reset).resultCode)
        // After the reset the new password passes and the old one, 135790, is the one refused with
        // 1201.
        assertNotEquals(1201, HttpRequest.withdraw2sina(Int.MAX_VALUE, Common.md5("112233")).blockingFirst().code)
        assertEquals(1201, HttpRequest.withdraw2sina(Int.MAX_VALUE, Common.md5("135790")).blockingFirst().code)
    }

    @Test
    fun theCheckBeforePayingAsksTheServerAndOffersTheSettingScreen() {
        logIn(server, "13700000023")
        val host = open(SettingActivity::class.java)
        var passed = 0
        // The user has no pay password yet, so the callback must not run. The check shows
        // SetPayPasswordTipDialog instead.
        Common.checkHasSetPayPasswordBC(host) { passed++ }
        waitFor("the tip") { ShadowDialog.getLatestDialog() is SetPayPasswordTipDialog }
        tap(dialogRoot(), "去设置")
        // The tip's button must open the setting screen for a result under Common's request code,
        // so the caller learns when the password is set.
        assertEquals(Common.REQUEST_CODE_SET_PAY_PASSWORD, shadowOf(host).nextStartedActivityForResult.requestCode)

        // set elsewhere: the server's answer counts and is kept
        HttpRequest.setPayPassword(Common.md5("101010")).blockingFirst()
        // The password was set through HttpRequest only, so the local user info does not know it.
        // Passing here means the check asked the server, and the check after it shows the answer
        // was saved locally.
        Common.checkHasSetPayPasswordBC(host) { passed++ }
        waitFor("the check to pass") { passed == 1 }
        assertTrue(UserManager.getUserInfo()!!.payPassword)
    }

    /** Types the password on the screen's keypad, waits for the second round, types the repeat. */
    private fun enter(screen: SetPayPasswordActivity, first: String, second: String) {
        // Taps each digit by its label on the screen's own keypad. The wait on the tip text is
        // needed because the second round starts only after the first six digits are taken.
        val keyboard = screen.findViewById<View>(R.id.keyboardLayout)
        first.forEach { tap(keyboard, it.toString()) }
        waitFor("the second round") { screen.findViewById<TextView>(R.id.tipTv).text == "请再次输入以确认" }
        second.forEach { tap(keyboard, it.toString()) }
    }

    /**
     * Fills the new password, its repeat and the SMS code, then taps commit. It does not wait, so
     * callers wait for the toast or for the screen to finish.
     */
    private fun fill(screen: ResetPayPasswordActivity, password: String, confirm: String, code: String) {
        screen.findViewById<EditText>(R.id.payPasswordEt).setText(password)
        screen.findViewById<EditText>(R.id.confirmPayPasswordEt).setText(confirm)
        screen.findViewById<EditText>(R.id.verifyCodeEt).setText(code)
        screen.findViewById<View>(R.id.commitBtn).performClick()
    }
}
