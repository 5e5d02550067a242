/*
 * Dialog-side entry points that forward size calculations to the base UIUtil, plus a spinning
 * animation for progress views.
 */
package com.mivotro.newton.ui.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Sizes and the progress spin for dialogs.
 */
public class UIUtil
{
    public static int getScreenWidth(Context context)
    {
        return com.mivotro.newton.ui.base.UIUtil.getScreenWidth(context);
    }

    public static int dip2px(Context context, int dip)
    {
        // The int widens to double, so the results match the base dip2px.
        return com.mivotro.newton.ui.base.UIUtil.dip2px(context, dip);
    }

    /**
     * One turn a second about the view's centre, endlessly.
     */
    public static Animation getRotateAnimation()
    {
        // Each call makes a new animation that pivots at half the view's own width and height; the
        // linear interpolator keeps the speed constant across repeats.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
