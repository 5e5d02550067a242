/*
 * A Dialog that stores a wanted window size, an optional in-animation and the cancelable flag in
 * fields, and applies the size and animation only inside show. At construction it finds the
 * activity behind its context and makes it the owner when there is one. show(gravity, x, y) sets
 * the window position first and then runs the plain show.
 */
package com.mivotro.newton.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * A frameless dialog (style CustomDialog) whose window size (px), background, place and in-animation
 * can be set before it shows.
 */
public class CustomDialog extends Dialog
{
    private final Activity activity;
    /**
     * Holds px or a LayoutParams constant such as WRAP_CONTENT. It is read only in show, so a
     * change made after showing takes effect at the next show.
     */
    private int windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Animation inAnimation;
    private boolean cancelable = true;

    public CustomDialog(Activity activity)
    {
        this(activity, R.style.CustomDialog);
    }

    public CustomDialog(Context context)
    {
        this(context, R.style.CustomDialog);
    }

    public CustomDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        this.activity = findActivity(context);
        if (activity != null)
        {
            setOwnerActivity(activity);
        }
    }

    /**
     * Walks the chain of base contexts. An Activity is itself a ContextWrapper, so the walk
     * catches it; it ends with null at the first context that wraps nothing.
     */
    private static Activity findActivity(Context context)
    {
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public int getWindowWidth()
    {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth)
    {
        this.windowWidth = windowWidth;
    }

    public int getWindowHeight()
    {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight)
    {
        this.windowHeight = windowHeight;
    }

    public void setWindowBackgroundColor(int color)
    {
        Window window = getWindow();
        if (window != null)
        {
            window.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public Animation getInAnimation()
    {
        return inAnimation;
    }

    /**
     * Played on the content each time the dialog shows.
     */
    public void setInAnimation(Animation inAnimation)
    {
        this.inAnimation = inAnimation;
    }

    @Override
    public void setCancelable(boolean flag)
    {
        super.setCancelable(flag);
        // Recorded so isCancelable can report the last value set; the default of true matches a
        // new Dialog.
        cancelable = flag;
    }

    public boolean isCancelable()
    {
        return cancelable;
    }

    @Override
    public void show()
    {
        Window window = getWindow();
        if (window != null)
        {
            // Set before super.show so the window opens at this size.
            window.setLayout(windowWidth, windowHeight);
        }
        super.show();
        if (inAnimation != null)
        {
            View content = findViewById(android.R.id.content);
            if (content != null)
            {
                // reset rewinds the same Animation object so it plays from its start on every
                // show; it runs after super.show has put the window up.
                inAnimation.reset();
                content.startAnimation(inAnimation);
            }
        }
    }

    /**
     * Shows the window at the gravity, x and y px in from that edge.
     */
    public void show(int gravity, int x, int y)
    {
        Window window = getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = gravity;
            attributes.x = x;
            attributes.y = y;
            // The attributes stay on the window, so a later plain show opens at the same place.
            window.setAttributes(attributes);
        }
        show();
    }
}
