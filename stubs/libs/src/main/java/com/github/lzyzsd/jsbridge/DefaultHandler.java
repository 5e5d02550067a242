// Stand-in for JsBridge (not on Maven Central): takes the page's messages that name no registered
// handler; it logs them and answers with an empty string, so the page's callback still runs.
package com.github.lzyzsd.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler {
    private static final String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d(TAG, "unhandled message from the page: " + data);
        if (function != null) {
            function.onCallBack("");
        }
    }
}
