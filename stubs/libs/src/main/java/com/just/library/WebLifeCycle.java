// Stand-in for AgentWeb's old API (com.just.library, not on Maven Central): passes the screen's
// lifecycle on to the WebView.
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycle {
    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    /** Stops the page, takes the WebView off the screen and frees it. */
    public void onDestroy() {
        webView.stopLoading();
        ViewGroup frame = (ViewGroup) webView.getParent();
        if (frame != null) {
            frame.removeView(webView);
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
        }
        webView.destroy();
    }
}
