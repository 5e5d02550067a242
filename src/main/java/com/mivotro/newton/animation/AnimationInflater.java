/*
 * Static helper that turns an anim resource id into a view Animation by passing the context and id
 * straight to AnimationUtils.loadAnimation.
 */
package com.mivotro.newton.animation;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads view animations from res/anim.
 */
public class AnimationInflater
{
    public static Animation loadAnimation(Context context, @AnimRes int id)
    {
        return AnimationUtils.loadAnimation(context, id);
    }
}
