// Stand-in for JsBridge (not on Maven Central): carries an answer across the bridge, to the page
// (given to a BridgeHandler) or to native code (given to BridgeWebView.callHandler).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
