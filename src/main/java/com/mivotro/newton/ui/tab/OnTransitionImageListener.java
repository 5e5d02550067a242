/*
 * Swaps a tab's image according to how far the indicator reports it selected, using the first
 * ImageView found in the tab's view.
 */
package com.mivotro.newton.ui.tab;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Shows one image on a tab while it is (mostly) selected and another while it is not; the tab's
 * view is the ImageView or holds one.
 */
public class OnTransitionImageListener implements Indicator.OnTransitionListener
{
    private final int unselectedRes;
    private final int selectedRes;

    public OnTransitionImageListener(@DrawableRes int unselectedRes, @DrawableRes int selectedRes)
    {
        this.unselectedRes = unselectedRes;
        this.selectedRes = selectedRes;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent)
    {
        ImageView imageView = findImageView(view);
        if (imageView != null)
        {
            // The image flips only past halfway: 0.6 shows selectedRes, while exactly 0.5 still
            // shows unselectedRes.
            imageView.setImageResource(selectPercent > 0.5f ? selectedRes : unselectedRes);
        }
    }

    /**
     * Depth-first in child order, so with several ImageViews only the first one found changes;
     * null, when there is none, leaves the tab as it is.
     */
    private static ImageView findImageView(View view)
    {
        if (view instanceof ImageView)
        {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                ImageView found = findImageView(group.getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
