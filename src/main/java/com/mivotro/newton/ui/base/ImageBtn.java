package com.mivotro.newton.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * An image button for the head bar; callers set the image on the result.
 */
public class ImageBtn implements IHeadViewStrategy<ImageButton>
{
    @Override
    public ImageButton onCreateView(RelativeLayout headView)
    {
        Context c = headView.getContext();
        ImageButton btn = new ImageButton(c);
        btn.setBackgroundColor(Color.TRANSPARENT);
        // As tall as the head bar, so the whole height takes the tap.
        btn.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return btn;
    }
}
