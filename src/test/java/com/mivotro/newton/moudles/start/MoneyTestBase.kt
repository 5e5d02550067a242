package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivotro.newton.Common
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.network.RetrofitRequest
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.URL

/**
 * The money screens' tests: one stub server per class, a user logged in as LoginActivity saves it
 * (login data, then user info), and waits for the screens' network answers on the main looper.
 */
abstract class MoneyTestBase {

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("newton.baseUrl", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() {
        RetrofitRequest.setBaseURL(server.baseUrl)
        UserManager.quitLogin(app)
    }

    /** Sends the SMS code and logs in, keeping the session and user info as LoginActivity does. */
    protected fun login(phone: String) {
        HttpRequest.getVerifyCode(phone, 0).blockingFirst()
        val login = HttpRequest.login(phone, server.getLastSmsCode(phone), "").blockingFirst().data!!
        login.loginPhoneNumber = phone
        UserManager.saveLoginResponseDataToFile(app, login)
        UserManager.saveUserInfoToFile(app, HttpRequest.getUserInfo().blockingFirst().data)
    }

    /**
     * A new user (phone not seeded) with the account steps done through HttpRequest: the pay
     * password 123456, the real name, a bound card (with its SMS step). Returns the card number.
     */
    protected fun newUser(phone: String, payPassword: Boolean = true, realName: Boolean = true, card: Boolean = false): String {
        login(phone)
        if (payPassword) HttpRequest.setPayPassword(Common.md5("123456")).blockingFirst()
        if (realName) HttpRequest.realNameAuthentication("李四", ID_CARD).blockingFirst()
        val cardNo = "6222020200112233" + phone.takeLast(3)
        if (card) bindCard(cardNo)
        UserManager.saveUserInfoToFile(app, HttpRequest.getUserInfo().blockingFirst().data)
        return cardNo
    }

    /** Binds the card for the logged-in user through HttpRequest, with its SMS step. */
    protected fun bindCard(cardNo: String) {
        val requestNo = HttpRequest.getBindBankCardVerifyCode(com.mivotro.newton.bean.RequestParam(
                cardNo, "ICBC", ID_CARD, CARD_PHONE, "北京市", "北京市")).blockingFirst().data!!.requestNo
        HttpRequest.bindBankCard(requestNo, server.getLastSmsCode(CARD_PHONE)).blockingFirst()
    }

    protected val ID_CARD = "11010119900307123X"
    protected val CARD_PHONE = "13700000009"

    /** Runs the main looper until [done] holds (network answers come back through it), 10 s at most. */
    protected fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

    protected fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /** Opens the activity the given one started last (as the system would), or fails. */
    protected fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        waitFor("${type.simpleName} to start") {
            next = shadowOf(from).nextStartedActivity
            while (next != null && next!!.component?.className != type.name) next = shadowOf(from).nextStartedActivity
            next != null
        }
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /** The URL a WebViewActivity was started with from [from] (the next one it started). */
    protected fun webUrl(from: Activity): String {
        var url: String? = null
        waitFor("a web page") {
            val next = shadowOf(from).nextStartedActivity
            if (next?.component?.className == WebViewActivity::class.java.name) url = next.getStringExtra("url")
            url != null
        }
        return url!!
    }

    /** The page a URL of the server answers with (what the web view would show). */
    protected fun page(url: String): String = URL(url).readText()

    /** The first shown view whose text is [text], under [root]. */
    protected fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    protected fun tap(activity: Activity, text: String) {
        find(activity.window.decorView, text)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Types a pay password on the keyboard of the dialog shown last. */
    protected fun typePayPassword(password: String) {
        val keyboard = ShadowDialog.getLatestDialog().window!!.decorView
        for (c in password) find(keyboard, c.toString())!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Taps each view with the app pointed at a stopped server, waits for each failure's toast, then points it back. */
    protected fun tapWhileDown(vararg views: View) {
        RetrofitRequest.setBaseURL(StubServer.start(0).also { it.stop() }.baseUrl)
        val shown = ShadowToast.shownToastCount()
        views.forEach { it.performClick() }
        waitFor("the failures' messages") { ShadowToast.shownToastCount() >= shown + views.size }
        RetrofitRequest.setBaseURL(server.baseUrl)
    }
}
