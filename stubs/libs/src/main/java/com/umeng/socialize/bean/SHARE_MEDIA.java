// Stand-in for Umeng share (not on Maven Central): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** A WeChat chat. */
    WEIXIN,
    /** WeChat moments. */
    WEIXIN_CIRCLE
}
