/*
 * Hosts a web page inside a bridge-enabled WebView wrapped by AgentWeb, with an optional colored
 * title bar. Callers launch it through the companion start functions, which pack the URL, title
 * and bar options into intent extras. onCreate reads these options back, either from the intent
 * or, after recreation, from the bundle that onSaveInstanceState wrote under the same keys. The
 * page can call named native handlers to close the screen, navigate or share, and certain URL
 * paths are intercepted so that they end the screen instead of loading. Lifecycle, key,
 * back-button and activity-result events are forwarded to the AgentWeb instance created at the end
 * of onCreate.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.ActivityWeb
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.utils.ImageUtils
import com.mivotro.newton.utils.share.ShareUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.Gson
import com.just.library.AgentWeb
import org.simple.eventbus.EventBus

class WebViewActivity : BaseActivity() {

    /**
     * Writes the five launch options under the keys onCreate reads, so a recreated activity
     * restores them from the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TITLE, mTitle)
        outState.putString(KEY_URL, mUrl)
        outState.putInt(KEY_TITLE_BAR_COLOR, mTitleBarColor)
        outState.putBoolean(KEY_TITLE_BAR_SHOW, mTitleBarIsShow)
        outState.putBoolean(KEY_BACK_AS_FINISH, backAsFinish)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // A null bundle means a fresh launch, so options come from the intent extras; otherwise
        // they come from the saved bundle. Missing values fall back to a white bar, a hidden title
        // bar and normal back behavior.
        if (savedInstanceState == null) {
            intent.apply {
                mTitle = getStringExtra(KEY_TITLE)
                mUrl = getStringExtra(KEY_URL)
                mTitleBarColor = getIntExtra(KEY_TITLE_BAR_COLOR, Color.WHITE)
                mTitleBarIsShow = getBooleanExtra(KEY_TITLE_BAR_SHOW, false)
                backAsFinish = getBooleanExtra(KEY_BACK_AS_FINISH, false)
            }
        } else {
            savedInstanceState.apply {
                mTitle = getString(KEY_TITLE)
                mUrl = getString(KEY_URL)
                mTitleBarColor = getInt(KEY_TITLE_BAR_COLOR, Color.WHITE)
                mTitleBarIsShow = getBoolean(KEY_TITLE_BAR_SHOW, false)
                backAsFinish = getBoolean(KEY_BACK_AS_FINISH, false)
            }
        }

        super.onCreate(savedInstanceState)

        addViewInBody(R.layout.activity_web)

        // The title and header color are applied only when the title bar is enabled;
        // onReceivedTitle may later fill in an empty title from the page.
        if (mTitleBarIsShow) {
            title = mTitle
            contentView.setHeadBackgroundDrawable(ColorDrawable(mTitleBarColor))
        }

        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "about:blank"
        } else {
            val uri = Uri.parse(mUrl)
            if (TextUtils.isEmpty(uri.scheme)) {
                mUrl = "http://" + mUrl
            }
        }

        //加载
        val webView = BridgeWebView(this)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = BridgeWebViewClient(webView)
        webView.settings.javaScriptEnabled = true
        webView.setDefaultHandler(DefaultHandler())
        // Bridge handler that the page calls by name to close this screen; its data and callback
        // are ignored.
        webView.registerHandler("closeActivityInterfaceEvent", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                finish()
            }
        })

        // Page-triggered action: the data string is parsed as JSON into ActivityWeb, and its type
        // selects what to do, with typeval as the argument.
        webView.registerHandler("nativeCallBack", object : BridgeHandler {

            override fun handler(data: String?, function: CallBackFunction?) {
                Logger.e(TAG, "nativeCallBack-------==========" + data)

                val gson = Gson()
                val webData = gson.fromJson(data, ActivityWeb::class.java)
                // Type "1" opens another instance of this activity, with typeval as the URL and a
                // fixed title.
                if (webData.type == "1") {
                    start(this@WebViewActivity, webData.typeval, "活动规则")
                } else if (webData.type == "2") {
                    if (UserManager.hasUserLogin()) {
                        var bitmap = ImageUtils.getBitmap(resources, R.mipmap.ic_share_invitecode)
                        val text = webData.typeval
                        val textSize = 120
                        val color = Color.rgb(255, 4, 92)
                        // The watermark position scales with the bitmap: for a 900x1200 image, x =
                        // 300 - 28 = 272 and y = 960 + 50 = 1010.
                        val x = (bitmap!!.width / 3f) - 28
                        val y = (bitmap!!.height * 4 / 5f) + 50
                        bitmap = ImageUtils.addTextWatermark(bitmap, text, textSize, color, x, y)
                        ShareUtils.getInstance(this@WebViewActivity, findViewById<View>(R.id.tvInvite))
                                .setUMImageBitmap(bitmap).share()
                    } else {
                        val informTipDialog = LoginTipDialog(this@WebViewActivity) {
                            startActivity(Intent(this@WebViewActivity, LoginActivity::class.java))
                            finish()
                        }
                        informTipDialog.inAnimation = AnimationInflater.loadAnimation(informTipDialog.activity, R.anim.cd_animation_shake)
                        informTipDialog.show()
                    }

                } else {
                    // Any other type treats typeval as a numeric project id; a value that is not a
                    // decimal long makes parseLong throw NumberFormatException.
                    ProjectDetailActivity.start(this@WebViewActivity, java.lang.Long.parseLong(webData.typeval), 0)
                }
            }

        })

        // phone stays an empty string unless a user is logged in, so jsCallBack receives either
        // the stored phone or "".
        if (UserManager.hasUserLogin())
        {
            phone = UserManager.getPhone(this)
            Logger.e(TAG, "________手机——————" + phone)
        }

        // Sends the phone to the page's "jsCallBack" handler; the reply is only logged.
        webView.callHandler("jsCallBack", phone, object : CallBackFunction {
            override fun onCallBack(data: String?) {
                Logger.e(TAG, "callHandler-------==========" + data+"_________手机——————"+phone)
            }

        })


        // AgentWeb takes the prepared bridge WebView and places it full-size in the container with
        // a default progress indicator. It loads mUrl last, after all handlers and clients are
        // attached.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(object : BridgeWebViewClient(webView) {
                    // Path-based interception for the String overload. uri.path ignores host and
                    // query, so these paths match on any host. "/zjtg" and "/sinaGoBack" report
                    // RESULT_OK and finish but still pass the URL to the bridge client.
                    // "/rechargeSina" finishes, opens SinaAccountActivity, posts the
                    // "sina_recharge_success" event and returns true so the URL is not loaded.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        Logger.i(TAG, "url = " + url)
                        val uri = Uri.parse(url)
                        when (uri.path) {
                            "/zjtg"              -> {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }

                            "/sinaGoBack"        -> {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                            "/rechargeSina"      -> {
                                finish()
                                startActivity(Intent(this@WebViewActivity.me(), SinaAccountActivity::class.java))
                                EventBus.getDefault().post("", "sina_recharge_success");
                                return true;
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, url)
                    }

                    // Applies the same path rules in the WebResourceRequest overload, which
                    // WebView calls on API 24 and later, so both overloads act alike.
                    public override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        val url = request.url.toString()
                        Logger.i(TAG, "shouldOverrideUrlLoading() url = " + url)
                        val uri = Uri.parse(url)
                        when (uri.path) {
                            "/zjtg"              -> {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }

                            "/sinaGoBack"        -> {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }

                            "/rechargeSina"      -> {
                                finish()
                                startActivity(Intent(this@WebViewActivity.me(), SinaAccountActivity::class.java))
                                EventBus.getDefault().post("", "sina_recharge_success")
                                return true

                            }
                        }

                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    // Logs load errors, then keeps the bridge client's default handling.
                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        Logger.i(TAG, "onReceivedError() error = " + error)
                        super.onReceivedError(view, request, error)
                    }


                })
                .setWebChromeClient(object : WebChromeClient() {
                    // Both console callbacks only log the page's console output and keep the
                    // default behavior.
                    override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
                        super.onConsoleMessage(message, lineNumber, sourceID)
                        Logger.i(TAG, "onConsoleMessage() message = " + message + ", lineNumber = " + lineNumber)
                    }

                    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                        Logger.i(TAG, "onConsoleMessage() message = " + consoleMessage.message() + ", lineNumber = " + consoleMessage.lineNumber())
                        return super.onConsoleMessage(consoleMessage)
                    }

                    // The page title is used only when the title bar is shown and no title was
                    // passed in. Because start() defaults title to "", the page's own title
                    // normally appears.
                    override fun onReceivedTitle(view: WebView, title: String) {
                        super.onReceivedTitle(view, title)
                        if (!mTitleBarIsShow) {
                            return
                        }

                        if (TextUtils.isEmpty(mTitle)) {
                            setTitle(title)
                        }
                    }
                })
                .setWebView(webView)
                .createAgentWeb()
                .ready().go(mUrl)

    }

    /**
     * Forwards pause, resume and destroy to AgentWeb; the safe calls do nothing if mAgentWeb was
     * never created.
     */
    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb?.webLifeCycle?.onDestroy()
    }

    /**
     * With backAsFinish set, the header back button closes the screen at once. Otherwise AgentWeb
     * tries to go back in page history, and the screen closes only when that returns false or
     * mAgentWeb is null.
     */
    override fun onLeftBtnClick() {
        if (backAsFinish || mAgentWeb?.back() != true) {
            finish()
        }
    }


    /**
     * The elvis operator binds tighter than ||, so AgentWeb gets the key first. The activity's
     * default handling runs only when AgentWeb does not consume the key or is null.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
            mAgentWeb?.handleKeyEvent(keyCode, event) ?: false || super.onKeyDown(keyCode, event)


    /**
     * Passes results on to AgentWeb's file upload handling before the default processing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mAgentWeb?.uploadFileResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Bridge client subclass whose page-finished hook only calls the parent.
     */
    private class MyWebViewClient(view: BridgeWebView) : BridgeWebViewClient(view) {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

    }

    /**
     * Created at the end of onCreate and null before that, so every use goes through a safe call.
     */
    private var mAgentWeb: AgentWeb? = null

    private var mTitle: String? = null
    private var mUrl: String? = null

    /**
     * This zero is replaced in onCreate by the extra, the saved value or Color.WHITE.
     */
    private var mTitleBarColor = 0
    private var mTitleBarIsShow = false

    private var backAsFinish = false
    private var phone: String? = ""

    companion object {

        private val TAG = WebViewActivity::class.java.simpleName

        /**
         * Keys shared by start(), onCreate and onSaveInstanceState, so the launch intent and the
         * saved state use the same names.
         */
        private val KEY_TITLE = "title"
        private val KEY_URL = "url"
        private val KEY_TITLE_BAR_COLOR = "title_bar_color"
        private val KEY_BACK_AS_FINISH = "backAsFinish"
        private val KEY_TITLE_BAR_SHOW = "title_bar_isshow"

        /**
         * Launches from an Activity. The title bar is shown by default here, while an intent
         * without that extra hides it.
         */
        fun start(activity: Activity, url: String, title: String = "", titleBarColor: Int = Color.WHITE, titleBarIsShow: Boolean = true, backAsFinish: Boolean = false) {
            val intent = Intent(activity, WebViewActivity::class.java).apply {
                putExtra(KEY_URL, url)
                putExtra(KEY_TITLE, title)
                putExtra(KEY_TITLE_BAR_COLOR, titleBarColor)
                putExtra(KEY_TITLE_BAR_SHOW, titleBarIsShow)
                putExtra(KEY_BACK_AS_FINISH, backAsFinish)
            }
            activity.startActivity(intent)
        }

        /**
         * Sets the same extras plus FLAG_ACTIVITY_NEW_TASK, which Android requires when an
         * activity is started from a non-Activity context such as an application or service.
         */
        fun start(context: Context, url: String, title: String = "", titleBarColor: Int = Color.WHITE, titleBarIsShow: Boolean = true, backAsFinish: Boolean = false) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra(KEY_URL, url)
                putExtra(KEY_TITLE, title)
                putExtra(KEY_TITLE_BAR_COLOR, titleBarColor)
                putExtra(KEY_TITLE_BAR_SHOW, titleBarIsShow)
                putExtra(KEY_BACK_AS_FINISH, backAsFinish)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

}
