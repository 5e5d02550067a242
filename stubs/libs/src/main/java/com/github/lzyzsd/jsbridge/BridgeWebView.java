// Stand-in for JsBridge (not on Maven Central): a small working replacement. A WebView with a
// two-way bridge to its page over a JavaScript interface ("NativeBridge"). Its script (installed
// by BridgeWebViewClient when a page has loaded) gives the page window.WebViewJavascriptBridge with
// registerHandler(name, fn(data, respond)), callHandler(name, data, fn(answer)), send(data, fn)
// and init(fn) (the page's handler for calls that name none of its handlers), then fires the
// document event "WebViewJavascriptBridgeReady".
// The page's calls run the BridgeHandler registered under their name (else the default handler)
// on the main thread; callHandler runs the page's handler of that name, and the page's answer
// reaches the CallBackFunction. Calls made before a page has loaded wait for it.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String INTERFACE_NAME = "NativeBridge";

    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, seq = 0, defaultHandler = null;"
            + "function str(d) { return d == null ? null : (typeof d === 'string' ? d : JSON.stringify(d)); }"
            + "function send(name, data, callback) {"
            + "  var id = '';"
            + "  if (callback) { id = 'js_cb_' + (++seq); callbacks[id] = callback; }"
            + "  " + INTERFACE_NAME + ".send(name || '', str(data), id);"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function(handler) { defaultHandler = handler; },"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  callHandler: function(name, data, callback) { send(name, data, callback); },"
            + "  send: function(data, callback) { send('', data, callback); },"
            + "  _handleMessageFromNative: function(name, data, callbackId) {"
            + "    var handler = handlers[name] || defaultHandler;"
            + "    var respond = function(answer) { if (callbackId) { " + INTERFACE_NAME + ".respond(callbackId, str(answer)); } };"
            + "    if (handler) { handler(data, respond); }"
            + "  },"
            + "  _handleResponseFromNative: function(callbackId, data) {"
            + "    var callback = callbacks[callbackId];"
            + "    if (callback) { delete callbacks[callbackId]; callback(data); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> waitingScripts = new ArrayList<>();
    private BridgeHandler defaultHandler;
    private boolean pageReady;
    private int callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Runs the page's handler named handlerName with data; its answer goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "native_cb_" + (++callbackSeq);
            responseCallbacks.put(callbackId, callBack);
        }
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + quote(handlerName) + ", "
                + quote(data) + ", " + quote(callbackId) + ")", true);
    }

    /** A new page is loading: its script is not there yet. */
    void onPageStarted() {
        pageReady = false;
    }

    /** The page has loaded: install the bridge's script and send what waited for it. */
    void onPageLoaded() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
        pageReady = true;
        List<String> scripts = new ArrayList<>(waitingScripts);
        waitingScripts.clear();
        for (String script : scripts) {
            evaluateJavascript(script, null);
        }
    }

    private void runScript(final String script, final boolean waitForPage) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runScript(script, waitForPage);
                }
            });
            return;
        }
        if (waitForPage && !pageReady) {
            waitingScripts.add(script);
        } else {
            evaluateJavascript(script, null);
        }
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }

    /**
     * Called by the page's script, on a thread of the WebView; the work is done on the main thread.
     * Public, so that the WebView can reach its methods.
     */
    public final class PageInterface {
        private PageInterface() {
        }

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId != null && !callbackId.isEmpty()) {
                                runScript("WebViewJavascriptBridge._handleResponseFromNative("
                                        + quote(callbackId) + ", " + quote(answer) + ")", false);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = responseCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
