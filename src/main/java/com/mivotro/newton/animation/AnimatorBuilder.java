/*
 * Builds and starts one property animation that scales a view on X and Y together. Chained setters
 * fill in the target view, the scale values, an optional interpolator and a duration, and each
 * setter returns the same builder. start reads the fields as they are at that moment, so it must
 * be the last call. It builds an ObjectAnimator with one SCALE_X holder and one SCALE_Y holder
 * that share the same value array.
 */
package com.mivotro.newton.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * A property animation set up step by step: obtain().target(v).scale(0f, 1f).duration(300).start().
 */
public class AnimatorBuilder
{
    private View target;
    private float[] scale;
    private TimeInterpolator interpolator;
    /**
     * Used when duration is never called, so an animation runs for 300 ms by default.
     */
    private long duration = 300;

    public static AnimatorBuilder obtain()
    {
        return new AnimatorBuilder();
    }

    public AnimatorBuilder target(View target)
    {
        this.target = target;
        return this;
    }

    /**
     * Scales X and Y together through these values.
     */
    public AnimatorBuilder scale(float... values)
    {
        // The varargs array is stored by reference, so if a caller passes its own array and
        // changes it before start, the changed values are what gets animated.
        this.scale = values;
        return this;
    }

    public AnimatorBuilder interpolator(TimeInterpolator interpolator)
    {
        this.interpolator = interpolator;
        return this;
    }

    public AnimatorBuilder duration(long duration)
    {
        this.duration = duration;
        return this;
    }

    /**
     * Starts the animation; without a target or values nothing runs and null is returned.
     */
    public ObjectAnimator start()
    {
        // A single value such as scale(1f) still passes this check; ObjectAnimator then treats it
        // as the end value and starts from the view's current scale.
        if (target == null || scale == null || scale.length == 0)
        {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        animator.setDuration(duration);
        // When no interpolator was given, the animator keeps its own default.
        if (interpolator != null)
        {
            animator.setInterpolator(interpolator);
        }
        animator.start();
        return animator;
    }
}
