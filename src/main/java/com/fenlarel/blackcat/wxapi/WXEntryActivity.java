/*
 * Empty subclass; all WeChat callback handling comes from WXCallbackActivity.
 */
package com.fenlarel.blackcat.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
