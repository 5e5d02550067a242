package com.mivotro.newton.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 说明：按状态着色的文字
 */
public class ColorUtils {

    /**
     * 委托中（colors.xml orange_fdab2f）
     */
    private static final int COLOR_ING = Color.parseColor("#FDAB2F");

    /**
     * 委托成功（colors.xml red_e23034）
     */
    private static final int COLOR_DONE = Color.parseColor("#E23034");

    /**
     * 已撤销及其他（colors.xml normal）
     */
    private static final int COLOR_OTHER = Color.parseColor("#999999");

    /**
     * The order state text in its state's colour: 1 委托中, 2 委托成功, anything else grey.
     */
    public static CharSequence setColor(String text, int state) {
        String value = text == null ? "" : text;
        int color = state == 1 ? COLOR_ING : state == 2 ? COLOR_DONE : COLOR_OTHER;
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(new ForegroundColorSpan(color), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
