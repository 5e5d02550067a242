package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.network.RetrofitRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** What the tests of the main, login, settings and web screens share: the server, waiting, taps. */
object ScreenKit {

    /** Starts a stub server and points the app at it (Config reads the property once per sandbox). */
    fun startServer(): StubServer = StubServer.start(0).also { System.setProperty("newton.baseUrl", it.baseUrl) }

    /** Before each test: this class's server, nobody logged in. */
    fun reset(server: StubServer) {
        RetrofitRequest.setBaseURL(server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        UserManager.saveLoginResponseDataToFile(app, null)
        UserManager.saveUserInfoToFile(app, null)
    }

    /** Runs the main looper until the condition holds (network answers come back through it). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

    /** Logs in as LoginActivity does (SMS code, login, the user's info), without its screen. */
    fun logIn(server: StubServer, phone: String, invitedCode: String = "") {
        val app = RuntimeEnvironment.getApplication()
        HttpRequest.getVerifyCode(phone, 0).blockingFirst()
        val login = HttpRequest.login(phone, server.getLastSmsCode(phone), invitedCode).blockingFirst()
        UserManager.saveLoginResponseDataToFile(app, login.data!!.apply { loginPhoneNumber = phone })
        UserManager.saveUserInfoToFile(app, HttpRequest.getUserInfo().blockingFirst().data)
        UserManager.savePhone(app, phone)
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** The next activity started by the app; it must be of the given type. */
    fun nextStarted(type: Class<*>): Intent {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: throw AssertionError("no activity started, expected ${type.simpleName}")
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    /** Taps the shown view whose text is the given one. */
    fun tap(root: View, text: String) {
        (find(root, text) ?: throw AssertionError("no view shows \"$text\"")).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The window of the dialog shown last. */
    fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView
}
