package com.mivotro.newton.log;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: android.util.Log with one tag prefix. Debug and info lines are written only when
 * {@link #init} was told to, or when the app is debuggable; warnings and errors always.
 */
public final class Logger {
    private static String prefix = "";
    private static boolean verbose = true;

    private Logger() {
    }

    public static void init(Context context, String tagPrefix, boolean logAll) {
        prefix = tagPrefix == null ? "" : tagPrefix;
        verbose = logAll || (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (verbose) Log.d(prefix + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (verbose) Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(prefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(prefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(prefix + tag, String.valueOf(msg), t);
    }
}
