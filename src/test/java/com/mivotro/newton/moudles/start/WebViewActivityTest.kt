/*
 * Drives WebViewActivity under Robolectric against a stub server that starts once per class and is
 * reset through ScreenKit before each test. Each test opens the screen with an intent carrying
 * url, title and title_bar_isshow extras, then finds its BridgeWebView by walking the view tree
 * under R.id.container. It then acts as the page by hand: it calls the shadow's WebViewClient
 * callbacks, sends messages through the registered NativeBridge interface, or asks
 * shouldOverrideUrlLoading with a built request. After each page-side action the main looper is
 * idled, so posted work runs before the test checks the started activity, result code or finishing
 * state.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.mivotro.newton.R
import com.mivotro.newton.moudles.start.ScreenKit.logIn
import com.mivotro.newton.moudles.start.ScreenKit.nextStarted
import com.mivotro.newton.moudles.start.ScreenKit.open
import com.mivotro.newton.moudles.start.ScreenKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** WebViewActivity: the URL it loads, the page's bridge calls both ways, and its URL rules. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    companion object {
        /**
         * Set in startServer before any test runs and shared by every test in the class; tests
         * reset it rather than restart it.
         */
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ScreenKit.startServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Runs before every test with the class-wide server, so each test starts from ScreenKit's
     * reset state instead of the previous test's.
     */
    @Before
    fun setUp() = ScreenKit.reset(server)

    @Test
    fun loadsTheUrlAndAnswersThePagesBridge() {
        // This phone number is what the page's jsCallBack handler must later find in the evaluated
        // script.
        logIn(server, "13800000001")
        val page = web("h5.site.example/event.html")
        val view = webViewOf(page)
        assertEquals("http://h5.site.example/event.html", shadowOf(view).lastLoadedUrl)
        // without a URL the page is blank
        assertEquals("about:blank", shadowOf(webViewOf(web(""))).lastLoadedUrl)

        // once the page has loaded, the page's jsCallBack handler gets the user's phone number
        val client = shadowOf(view).webViewClient
        // A real load reports started and then finished, in that order; the bridge script is
        // expected once finish has been reported.
        client.onPageStarted(view, view.url, null)
        client.onPageFinished(view, view.url)
        // The shadow keeps only the most recently evaluated script, so the check reads whatever
        // ran last on this view.
        val script = shadowOf(view).lastEvaluatedJavascript
        assertTrue(script, script.contains("\"jsCallBack\"") && script.contains("\"13800000001\""))

        // the page's calls: type 1 opens the rules page, closeActivityInterfaceEvent closes
        val bridge = shadowOf(view).getJavascriptInterface("NativeBridge") as BridgeWebView.PageInterface
        // Arguments are the handler name, the JSON data and an empty callback id; type "1" with a
        // URL in typeval asks for a new WebViewActivity on that URL.
        bridge.send("nativeCallBack", "{\"type\":\"1\",\"typeval\":\"http://h5.site.example/rule.html\"}", "")
        // The bridge's work may be posted to the main looper, so idling lets the start happen
        // before nextStarted looks for it.
        ShadowLooper.idleMainLooper()
        val rules = nextStarted(WebViewActivity::class.java)
        assertEquals("http://h5.site.example/rule.html", rules.getStringExtra("url"))
        // The rules page gets this fixed title, not the "活动" title that the calling page was
        // opened with.
        assertEquals("活动规则", rules.getStringExtra("title"))
        // Type "3" with typeval "2" starts ProjectDetailActivity; only the target class is
        // checked.
        bridge.send("nativeCallBack", "{\"type\":\"3\",\"typeval\":\"2\"}", "")
        ShadowLooper.idleMainLooper()
        nextStarted(ProjectDetailActivity::class.java)
        // The close handler gets null data because it needs no payload.
        bridge.send("closeActivityInterfaceEvent", null, "")
        ShadowLooper.idleMainLooper()
        assertTrue(page.isFinishing)
    }

    @Test
    fun urlRulesCloseWithOkOrOpenTheSinaAccount() {
        // A fresh page is opened for each path, since a matching URL finishes the page it arrives
        // on.
        for (path in listOf("/zjtg", "/sinaGoBack")) {
            val page = web(server.baseUrl + "h5/page")
            navigate(page, "http://127.0.0.1$path")
            assertTrue(path, page.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        }

        val page = web(server.baseUrl + "h5/page")
        // True means the client handles the URL itself instead of loading it; the query string
        // does not stop the /rechargeSina path from matching.
        assertTrue(navigate(page, "http://127.0.0.1/rechargeSina?x=1"))
        assertTrue(page.isFinishing)
        nextStarted(SinaAccountActivity::class.java)

        // any other page loads in place
        val other = web(server.baseUrl + "h5/page")
        // A URL on the stub server matches no rule, so the answer is false and the WebView loads
        // it in place.
        assertFalse(navigate(other, server.baseUrl + "h5/page?title=next"))
        assertFalse(other.isFinishing)
    }

    /**
     * Every page gets title "活动" and a visible title bar; only the url extra varies.
     */
    private fun web(url: String): WebViewActivity =
            open(WebViewActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
                    .putExtra("url", url).putExtra("title", "活动").putExtra("title_bar_isshow", true))

    /**
     * Depth-first walk in which the last BridgeWebView found wins; found!! fails the test if the
     * tree holds none.
     */
    private fun webViewOf(page: WebViewActivity): BridgeWebView {
        var found: BridgeWebView? = null
        fun look(v: android.view.View) {
            if (v is BridgeWebView) found = v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) look(v.getChildAt(i))
        }
        look(page.findViewById(R.id.container))
        return found!!
    }

    /** What the WebView asks its client when the page goes to url, as it does on API 24 and later. */
    private fun navigate(page: WebViewActivity, url: String): Boolean {
        val view: WebView = webViewOf(page)
        // A main-frame GET with a user gesture and no headers, so the client receives the
        // request-based overload rather than the string one.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val answer = shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request)
        // Idles so that any finish or startActivity the client posted runs before the caller
        // checks.
        ShadowLooper.idleMainLooper()
        return answer
    }
}
