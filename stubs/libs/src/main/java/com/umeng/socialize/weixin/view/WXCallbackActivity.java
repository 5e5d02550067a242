// Stand-in for Umeng share (not on Maven Central): a plain stand-in for the screen WeChat returns a
// share result to. WeChat is not installed here, so no result ever comes; the screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
