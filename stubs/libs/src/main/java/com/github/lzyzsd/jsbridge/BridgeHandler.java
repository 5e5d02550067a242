// Stand-in for JsBridge (not on Maven Central): a native handler the page calls by name; it answers
// the page through the CallBackFunction.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
