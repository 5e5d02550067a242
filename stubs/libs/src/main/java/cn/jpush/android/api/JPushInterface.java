// Stand-in for the JPush client SDK (not on Maven Central): a plain stand-in. There is no push
// service here, so the device never registers: no registration id, no messages and no tag results
// are ever broadcast, and the calls below only log.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init(): no push service, the device is not registered");
        }
    }

    /** Replaces the device's tags (the call a tag "set" action makes); no service takes them. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        if (debugMode) {
            Log.d(TAG, "setTags() sequence = " + sequence + ", tags = " + tags + ": no push service");
        }
    }
}
