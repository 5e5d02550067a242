// Stand-in for Umeng share (not on Maven Central): a plain stand-in; keeps the WeChat app id and
// secret that shares would go out under.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
