package com.mivotro.newton.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程相关
 */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * The name of the process this code runs in, e.g. "com.fenlarel.blackcat:pushservice"; null
     * when the system does not list it.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
