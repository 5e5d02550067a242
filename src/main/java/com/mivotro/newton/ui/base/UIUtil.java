/*
 * Static helpers that read display metrics, build colour states, hide the keyboard and underline
 * text; they keep no state and act only on the context or view they are given.
 */
package com.mivotro.newton.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Small helpers for screens: toasts, sizes, colour states and the soft keyboard.
 */
public class UIUtil
{
    public static Toast makeToast(Context context, CharSequence text, int duration)
    {
        return Toast.makeText(context, text, duration);
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales dp by the display density and adds 0.5 before the cast truncates, which rounds
     * positive values to the nearest pixel: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dip2px(Context context, double dip)
    {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Pressed, focused and normal colours for an enabled view; the last colour for a disabled one.
     */
    public static ColorStateList newColorStateList(int normal, int pressed, int focused, int unable)
    {
        // A ColorStateList uses the first spec that a view's state matches, so pressed wins over
        // focused. The empty spec matches any state and must stay last. A disabled view fails
        // every spec that needs state_enabled and gets unable.
        int[][] states = new int[][]{
                {android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_enabled, android.R.attr.state_focused},
                {android.R.attr.state_enabled},
                {}};
        return new ColorStateList(states, new int[]{pressed, focused, normal, unable});
    }

    public static void hideSoftInput(Context context, View view)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void underline(TextView textView)
    {
        // ORs the flags into the current ones, so any paint flags already set stay on.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
