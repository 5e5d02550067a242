package com.mivotro.newton.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 说明：短提示
 */
public class ToastUtils {

    /**
     * Shows nothing when context is null (for example a fragment that is no longer attached).
     */
    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
