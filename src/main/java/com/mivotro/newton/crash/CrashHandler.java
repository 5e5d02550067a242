/*
 * Puts a process-wide uncaught exception handler in front of whatever default handler was
 * installed before. On a crash it logs the throwable, reports it through MobclickAgent, lets the
 * optional listener see it, and then passes it to the previous handler. That last step keeps the
 * platform's normal crash behaviour. All state is fixed at construction, and init is the only way
 * to create and install one.
 */
package com.mivotro.newton.crash;

import android.content.Context;

import com.mivotro.newton.log.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 程序全局异常捕获：记录日志并上报友盟，然后交给原来的处理者（通常结束进程）。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * This is the application context, so holding it for the life of the process does not keep an
     * Activity alive.
     */
    private final Context context;

    private final Thread.UncaughtExceptionHandler listener;

    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler listener, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.listener = listener;
        this.previous = previous;
    }

    /**
     * Installs the handler as the default one. listener, when not null, is told of each crash
     * before the previous handler. Calling init again replaces the installed CrashHandler rather
     * than wrapping it.
     */
    public static void init(Context context, Thread.UncaughtExceptionHandler listener) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Unwrapping an existing CrashHandler keeps the chain one level deep. Otherwise a second
        // init would call the old CrashHandler after the new one, and each crash would be logged
        // and reported twice.
        Thread.UncaughtExceptionHandler previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), listener, previous));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.e(TAG, "uncaughtException() thread = " + thread.getName(), throwable);
        // Only a RuntimeException from reporting is caught here, so that the listener and the
        // previous handler still run after such a failure.
        try {
            MobclickAgent.reportError(context, throwable);
        } catch (RuntimeException e) {
            Logger.e(TAG, "reportError()", e);
        }
        if (listener != null) {
            listener.uncaughtException(thread, throwable);
        }
        // previous is null when no default handler existed before init, in which case nothing runs
        // after this method.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
