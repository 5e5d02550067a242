/*
 * Builds a CustomDialog that shows a rotating progress image. create assembles the content on
 * first use and then hands off to the base builder. There is no input, so getResult yields null.
 */
package com.mivotro.newton.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CircleProgressDialogBuilder extends CustomDialogBuilder<CircleProgressDialogBuilder, LinearLayout, Object>
{
    private int progressImageId;

    public CircleProgressDialogBuilder(Activity activity)
    {
        super(activity);
    }

    public void setProgressImageId(int progressImageId)
    {
        this.progressImageId = progressImageId;
    }

    @Override
    protected Object getResult()
    {
        return null;
    }

    @Override
    public CustomDialog create()
    {
        // The content is built only when no view has been set, so a view supplied earlier through
        // setView is kept.
        if (getView() == null)
        {
            Activity activity = getActivity();

            LinearLayout contentLayout = new LinearLayout(activity);
            contentLayout.setGravity(Gravity.CENTER);

            ImageView progressImageView = new ImageView(activity);
            // A progressImageId of 0, the field's default, selects the module drawable
            // cd_progress_circle.
            progressImageView.setBackgroundResource(0 == progressImageId ?
                    R.drawable.cd_progress_circle :
                    progressImageId);

            progressImageView.startAnimation(UIUtil.getRotateAnimation());

            // The image is a 50dp square with a 15dp margin on every side, converted to pixels.
            int progressImageSize = UIUtil.dip2px(activity, 50);
            int progressImageMargin = UIUtil.dip2px(activity, 15);
            LinearLayout.LayoutParams progressImageLayout = new LinearLayout.LayoutParams(
                    progressImageSize, progressImageSize);
            progressImageLayout.gravity = Gravity.CENTER;
            progressImageLayout.topMargin = progressImageMargin;
            progressImageLayout.leftMargin = progressImageMargin;
            progressImageLayout.rightMargin = progressImageMargin;
            progressImageLayout.bottomMargin = progressImageMargin;
            contentLayout.addView(progressImageView, progressImageLayout);

            setView(contentLayout);
        }
        // The base builder receives the assembled layout through setView.
        return super.create();
    }
}
