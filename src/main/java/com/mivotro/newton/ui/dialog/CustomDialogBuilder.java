/*
 * Collects the parts of a dialog through chained setters. In create it stacks them into one
 * vertical rounded layout inside a new CustomDialog: title, custom view, message, then a line and
 * a row of up to two buttons. Subclasses choose the dialog style through newDialog and what the
 * buttons hand over through getResult, which is read at the moment of each click. Each create
 * builds a fresh dialog from the current fields, so the builder can be changed and create called
 * again.
 */
package com.mivotro.newton.ui.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a CustomDialog from a title, a view of type V, a message and two buttons: the positive
 * one on the left, the negative one on the right. A button closes the dialog and hands its
 * listener the builder's result of type R.
 *
 * @param <B> the builder itself, so the setters chain
 */
public abstract class CustomDialogBuilder<B extends CustomDialogBuilder<B, V, R>, V extends View, R>
{
    /**
     * The negative button is the one that confirms: it stands out in orange.
     */
    private static final int CONFIRM_COLOR = 0xFFFF8800;

    private final Activity activity;
    private V view;
    private CharSequence title;
    private CharSequence message;
    private String positiveButtonText;
    private OnClickListener<R> positiveListener;
    private String negativeButtonText;
    private OnClickListener<R> negativeListener;
    private Animation inAnimation;

    public CustomDialogBuilder(Activity activity)
    {
        this.activity = activity;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public V getView()
    {
        return view;
    }

    /**
     * Returns nothing, so it does not chain with the other setters.
     */
    public void setView(V view)
    {
        this.view = view;
    }

    /**
     * The unchecked cast holds only when B is the concrete subclass itself, as in
     * AlertDialogBuilder and CocoaStringDialogBuilder.
     */
    @SuppressWarnings("unchecked")
    private B self()
    {
        return (B) this;
    }

    public B setTitle(CharSequence title)
    {
        this.title = title;
        return self();
    }

    public B setMessage(CharSequence message)
    {
        this.message = message;
        return self();
    }

    public CharSequence getMessage()
    {
        return message;
    }

    /**
     * The left button; a null listener only closes the dialog.
     */
    public B setPositiveButton(String text, OnClickListener<R> listener)
    {
        // A null text leaves this button out of create even when a listener is set.
        this.positiveButtonText = text;
        this.positiveListener = listener;
        return self();
    }

    /**
     * The right button; a null listener only closes the dialog.
     */
    public B setNegativeButton(String text, OnClickListener<R> listener)
    {
        this.negativeButtonText = text;
        this.negativeListener = listener;
        return self();
    }

    public B setInAnimation(Animation inAnimation)
    {
        this.inAnimation = inAnimation;
        return self();
    }

    /**
     * What the button listeners receive.
     */
    protected abstract R getResult();

    /**
     * Hook for the dialog style. The default uses the CustomDialog style, AlertDialogBuilder
     * overrides it with CustomAlertDialog, and CocoaDialogBuilder builds its sheet on whatever
     * this returns.
     */
    protected CustomDialog newDialog(Activity activity)
    {
        return new CustomDialog(activity);
    }

    /**
     * A new dialog around the parts set so far; four fifths of the screen wide.
     */
    public CustomDialog create()
    {
        final CustomDialog dialog = newDialog(activity);
        int padding = UIUtil.dip2px(activity, 15);
        int textColor = ContextCompat.getColor(activity, com.mivotro.newton.ui.dialog.R.color.cd_text_content);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(com.mivotro.newton.ui.dialog.R.drawable.cd_shape_rounded_rectangle_solid_white_conner_all);

        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves the
        // title out; the message below follows the same rule.
        if (!TextUtils.isEmpty(title))
        {
            TextView titleView = newText(title, 18, textColor);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(padding, padding, padding, 0);
            content.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (view != null)
        {
            // A view can have only one parent, so a view still held by a dialog from an earlier
            // create is first removed from it, and that earlier dialog loses it.
            if (view.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(message))
        {
            TextView messageView = newText(message, 15, textColor);
            messageView.setPadding(padding, padding, padding, padding);
            content.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The line and the button row appear only when at least one button has text.
        if (positiveButtonText != null || negativeButtonText != null)
        {
            int lineColor = ContextCompat.getColor(activity, com.mivotro.newton.ui.dialog.R.color.cd_line);
            View line = new View(activity);
            line.setBackgroundColor(lineColor);
            content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            int buttonHeight = UIUtil.dip2px(activity, 48);
            if (positiveButtonText != null)
            {
                // Width 0 with weight 1 makes the buttons split the row equally, each 48 dp high;
                // a lone button takes the whole width.
                buttons.addView(newButton(dialog, positiveButtonText, textColor, positiveListener),
                        new LinearLayout.LayoutParams(0, buttonHeight, 1));
            }
            // The 1 px divider goes in only when both buttons are present.
            if (positiveButtonText != null && negativeButtonText != null)
            {
                View divider = new View(activity);
                divider.setBackgroundColor(lineColor);
                buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (negativeButtonText != null)
            {
                buttons.addView(newButton(dialog, negativeButtonText, CONFIRM_COLOR, negativeListener),
                        new LinearLayout.LayoutParams(0, buttonHeight, 1));
            }
            content.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(content);
        // Multiplying before dividing keeps the integer result close to exact: a 1080 px wide
        // screen gives 1080 * 4 / 5 = 864 px.
        dialog.setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5);
        // The dialog plays this animation on every show; null means no animation.
        dialog.setInAnimation(inAnimation);
        return dialog;
    }

    private TextView newText(CharSequence text, int sizeSp, int color)
    {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private TextView newButton(final CustomDialog dialog, String text, int color, final OnClickListener<R> listener)
    {
        TextView button = newText(text, 16, color);
        button.setOnClickListener(v -> {
            // Closing first lets a listener open another dialog. getResult is read at click time,
            // so it reflects the builder's state at that moment, not at create.
            dialog.dismiss();
            if (listener != null)
            {
                listener.onClick(dialog, getResult());
            }
        });
        return button;
    }

    public interface OnClickListener<R>
    {
        void onClick(CustomDialog dialog, R result);
    }
}
