/*
 * Builds a screen's view tree in code: a vertical column with a head bar and a body that takes the
 * remaining height, inside a FrameLayout so later children can cover the whole screen. Head
 * height, background, title style and left button are read from BaseUIConfig only in the
 * constructor, so later config changes affect only views built afterwards. The left button
 * forwards clicks to whatever listener is set at click time. The right view is swapped through
 * setRightViewStrategy, and its clicks go to one subject that outlives each swap. Body content
 * goes into bodyContainer, which starts as the body itself.
 */
package com.mivotro.newton.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The root of a screen: a head bar (left button, title, right view; styled by BaseUIConfig) above
 * a body, with room for views laid over both.
 */
public class BaseView extends FrameLayout
{
    private final RelativeLayout headBar;
    private final TextView titleView;
    private final FrameLayout body;
    private ViewGroup bodyContainer;
    private View leftView;
    private View rightView;
    private View.OnClickListener onLeftBtnClickListener;
    /**
     * A PublishSubject replays nothing: subscribers get only the clicks made after they subscribe,
     * and it keeps emitting across right-view swaps.
     */
    private final PublishSubject<View> rightBtnClicks = PublishSubject.create();

    public BaseView(Context context)
    {
        super(context);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headBar = new RelativeLayout(context);
        // A head height of 0 or less in BaseUIConfig means 48dp.
        int headHeight = BaseUIConfig.getHeadHeight() > 0 ? BaseUIConfig.getHeadHeight() : UIUtil.dip2px(context, 48);
        if (BaseUIConfig.getHeadBg() != null)
        {
            // The configured drawable itself: it may draw more than its constant state holds.
            headBar.setBackground(BaseUIConfig.getHeadBg());
        }
        column.addView(headBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));

        titleView = new TextView(context);
        titleView.setTextColor(BaseUIConfig.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BaseUIConfig.getTitleSizeSp());
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Equal 64dp margins on both sides keep the centred title clear of the left and right
        // buttons; a longer title is cut with an ellipsis.
        int titleMargin = UIUtil.dip2px(context, 64);
        titleParams.leftMargin = titleMargin;
        titleParams.rightMargin = titleMargin;
        headBar.addView(titleView, titleParams);

        if (BaseUIConfig.getLeftBtn() != null)
        {
            leftView = BaseUIConfig.getLeftBtn().onCreateView(headBar);
            addInHead(leftView, RelativeLayout.ALIGN_PARENT_LEFT);
            // The listener is looked up at click time, so setOnLeftBtnClickListener may be called
            // after construction, as BaseActivity does.
            leftView.setOnClickListener(v -> {
                if (onLeftBtnClickListener != null)
                {
                    onLeftBtnClickListener.onClick(v);
                }
            });
        }

        body = new FrameLayout(context);
        // Height 0 with weight 1 makes the body fill whatever height the head bar leaves.
        column.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bodyContainer = body;
    }

    /**
     * Keeps the strategy's LayoutParams (or wraps) and pins the view to one side, centred vertically.
     */
    private void addInHead(View view, int side)
    {
        ViewGroup.LayoutParams given = view.getLayoutParams();
        // Existing RelativeLayout params are reused and changed in place; other params are copied
        // by width and height; a view without params gets wrap width and the full head height.
        RelativeLayout.LayoutParams params = given instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) given
                : given != null
                ? new RelativeLayout.LayoutParams(given)
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(side);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        headBar.addView(view, params);
    }

    public RelativeLayout getHeadBar()
    {
        return headBar;
    }

    /**
     * From now on addViewInBody adds to this group (one inside the body) instead of the body.
     */
    public void setBodyContainer(ViewGroup bodyContainer)
    {
        this.bodyContainer = bodyContainer;
    }

    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }

    public CharSequence getTitle()
    {
        return titleView.getText();
    }

    public void setHeadBackgroundDrawable(Drawable drawable)
    {
        headBar.setBackground(drawable);
    }

    public void setOnLeftBtnClickListener(View.OnClickListener listener)
    {
        onLeftBtnClickListener = listener;
    }

    /**
     * Replaces the right view with the one the strategy builds; its clicks go to
     * getRightBtnClickObservable().
     */
    public BaseView setRightViewStrategy(IHeadViewStrategy<?> strategy)
    {
        // Only one right view is kept: the old one is removed before a new one is built, and a
        // null strategy just clears it.
        if (rightView != null)
        {
            headBar.removeView(rightView);
            rightView = null;
        }
        if (strategy != null)
        {
            rightView = strategy.onCreateView(headBar);
            addInHead(rightView, RelativeLayout.ALIGN_PARENT_RIGHT);
            rightView.setOnClickListener(rightBtnClicks::onNext);
        }
        return this;
    }

    /**
     * Emits the right view on each click.
     */
    public Observable<View> getRightBtnClickObservable()
    {
        return rightBtnClicks;
    }

    public View addViewInBody(@LayoutRes int layoutId)
    {
        // Inflating with the container as parent but not attached gives the layout's root params
        // that bodyContainer generates; addView then places it last in the container.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, bodyContainer, false);
        bodyContainer.addView(view);
        return view;
    }

    public void addViewInBody(View view)
    {
        bodyContainer.addView(view);
    }

    public void addViewInBody(View view, ViewGroup.LayoutParams params)
    {
        bodyContainer.addView(view, params);
    }

    /**
     * Lays the layout over the whole view, head included.
     */
    public View addView(@LayoutRes int layoutId)
    {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    /**
     * Lays the view over the whole view at the gravity, x and y px in from that edge.
     */
    public void addView(View view, int gravity, int x, int y)
    {
        ViewGroup.LayoutParams given = view.getLayoutParams();
        // Only the width and height of existing params are kept; their margins are replaced below.
        LayoutParams params = given != null
                ? new LayoutParams(given.width, given.height, gravity)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        // START and END are turned into LEFT or RIGHT by layout direction, so in a right-to-left
        // layout START|BOTTOM with x 16 and y 24 gives rightMargin 16 and bottomMargin 24.
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT)
        {
            params.rightMargin = x;
        }
        else
        {
            params.leftMargin = x;
        }
        // Only an exact BOTTOM uses bottomMargin; TOP, CENTER_VERTICAL or no vertical gravity put
        // y in topMargin, just as any horizontal gravity but RIGHT puts x in leftMargin.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
        {
            params.bottomMargin = y;
        }
        else
        {
            params.topMargin = y;
        }
        addView(view, params);
    }
}
