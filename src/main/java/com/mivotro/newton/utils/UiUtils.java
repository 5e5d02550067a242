package com.mivotro.newton.utils;

import android.content.Context;

/**
 * 说明：界面尺寸换算
 */
public class UiUtils {

    /**
     * dp to pixels, rounded: 20 dp at density 3.0 gives 60.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
