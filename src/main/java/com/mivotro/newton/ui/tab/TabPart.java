/*
 * Builds the shared tab layout and keeps it in step: a horizontal bar whose weighted centre slot
 * holds the indicator, with optional wrapped views on each side, and a pager below or under it.
 * The scroll bar, transition listener, width and requested page are stored in fields as they are
 * set. Each setIndicator call re-applies those stored settings to the new indicator and binds it
 * to the pager through a fresh IndicatorViewPager. The adapter comes from the factory once and
 * reads the items list, so setItems refreshes it and re-applies the page, clamped to the item
 * count.
 */
package com.mivotro.newton.ui.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivotro.newton.R;
import com.mivotro.newton.ui.base.UIUtil;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tab screens share: a bar with the indicator (and optional views left and right of it),
 * a pager, and the items that give one tab and one page each. Settings made before the indicator
 * or the items arrive are kept and applied then.
 */
final class TabPart<T>
{
    /**
     * Sentinel kept apart from MATCH_PARENT (-1), WRAP_CONTENT (-2), 0 and positive widths, so
     * applyIndicatorWidth can tell "never set" apart. It fills the bar like MATCH_PARENT, but
     * without automatic splitting.
     */
    private static final int WIDTH_NOT_SET = Integer.MIN_VALUE;

    /**
     * Called at most once, on the first setIndicator; later indicators reuse the adapter it
     * returned.
     */
    interface AdapterFactory
    {
        IndicatorViewPager.IndicatorPagerAdapter create();
    }

    final LinearLayout indicatorBar;
    final SViewPager viewPager;
    /**
     * Read by the adapter on every count and view request, so a change only shows after the
     * adapter is notified, as setItems does.
     */
    final List<T> items = new ArrayList<>();

    private final Context context;
    private final FrameLayout indicatorSlot;
    private final AdapterFactory adapterFactory;
    private Indicator indicator;
    private IndicatorViewPager indicatorViewPager;
    private IndicatorViewPager.IndicatorPagerAdapter adapter;
    /**
     * The page asked for while there is no pager binding or no items; the page listener also
     * updates it, so re-applying after setItems keeps the page the user is on.
     */
    private int currentItem;
    private int indicatorWidth = WIDTH_NOT_SET;
    private ScrollBar scrollBar;
    private Indicator.OnTransitionListener onTransitionListener;
    private IndicatorViewPager.OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private View leftView;
    private View rightView;

    TabPart(Context context, AdapterFactory adapterFactory)
    {
        this.context = context;
        this.adapterFactory = adapterFactory;
        indicatorBar = new LinearLayout(context);
        indicatorBar.setOrientation(LinearLayout.HORIZONTAL);
        indicatorSlot = new FrameLayout(context);
        // Width 0 with weight 1 lets the slot take whatever the side views leave; its 44dp height
        // sets the bar's height.
        indicatorBar.addView(indicatorSlot, new LinearLayout.LayoutParams(0, UIUtil.dip2px(context, 44), 1));
        viewPager = new SViewPager(context);
        // A fixed id, so fragments restored after recreation find their pager again.
        viewPager.setId(R.id.ui_tab_view_pager);
    }

    Indicator getIndicator()
    {
        return indicator;
    }

    /**
     * Swaps out any earlier indicator view, then re-applies the stored width, scroll bar and
     * transition listener, because they may have been set before any indicator existed.
     */
    void setIndicator(Indicator indicator)
    {
        if (this.indicator != null)
        {
            indicatorSlot.removeView((View) this.indicator);
        }
        this.indicator = indicator;
        indicatorSlot.addView((View) indicator);
        applyIndicatorWidth();
        if (scrollBar != null)
        {
            indicator.setScrollBar(scrollBar);
        }
        if (onTransitionListener != null)
        {
            indicator.setOnTransitionListener(onTransitionListener);
        }
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // Records each page change before forwarding it, so a later applyCurrentItem returns to
        // this page rather than an older request.
        indicatorViewPager.setOnIndicatorPageChangeListener((preItem, current) -> {
            currentItem = current;
            if (onIndicatorPageChangeListener != null)
            {
                onIndicatorPageChangeListener.onIndicatorPageChange(preItem, current);
            }
        });
        // The adapter is created only once; a second indicator is bound to the same adapter and
        // items.
        if (adapter == null)
        {
            adapter = adapterFactory.create();
        }
        indicatorViewPager.setAdapter(adapter);
        applyCurrentItem(false);
    }

    /**
     * Copies the given list into items, and null leaves it empty. Example: currentItem 5 with 3
     * new items moves the pager to page 2.
     */
    void setItems(List<T> items)
    {
        this.items.clear();
        if (items != null)
        {
            this.items.addAll(items);
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            applyCurrentItem(false);
        }
    }

    void setCurrentItem(int item, boolean anim)
    {
        currentItem = item;
        applyCurrentItem(anim);
    }

    /**
     * Skipped while unbound or empty: with no items the clamp would give -1.
     */
    private void applyCurrentItem(boolean anim)
    {
        if (indicatorViewPager != null && !items.isEmpty())
        {
            indicatorViewPager.setCurrentItem(Math.min(currentItem, items.size() - 1), anim);
        }
    }

    int getCurrentItem()
    {
        // While the pager is bound and has items, it answers; otherwise the last requested page is
        // returned.
        return indicatorViewPager != null && !items.isEmpty() ? viewPager.getCurrentItem() : currentItem;
    }

    ScrollBar getScrollBar()
    {
        return scrollBar;
    }

    void setScrollBar(ScrollBar scrollBar)
    {
        this.scrollBar = scrollBar;
        if (indicator != null)
        {
            indicator.setScrollBar(scrollBar);
        }
    }

    Indicator.OnTransitionListener getOnTransitionListener()
    {
        return onTransitionListener;
    }

    void setOnTransitionListener(Indicator.OnTransitionListener listener)
    {
        onTransitionListener = listener;
        if (indicator != null)
        {
            indicator.setOnTransitionListener(listener);
        }
    }

    void setOnIndicatorPageChangeListener(IndicatorViewPager.OnIndicatorPageChangeListener listener)
    {
        onIndicatorPageChangeListener = listener;
    }

    int getIndicatorWidth()
    {
        return indicatorWidth;
    }

    /**
     * MATCH_PARENT: the indicator fills the bar and its tabs share the width. 0 or WRAP_CONTENT:
     * it is as wide as its tabs; a positive value: that many px. Both then sit in the centre.
     */
    void setIndicatorWidth(int width)
    {
        indicatorWidth = width;
        applyIndicatorWidth();
    }

    /**
     * With width 0 the indicator is WRAP_CONTENT and centred. With -1 it fills the bar with split
     * on. When the width was never set it fills the bar with split off, since only MATCH_PARENT
     * turns splitting on.
     */
    private void applyIndicatorWidth()
    {
        if (indicator == null)
        {
            return;
        }
        View view = (View) indicator;
        FrameLayout.LayoutParams params;
        if (indicatorWidth == WIDTH_NOT_SET || indicatorWidth == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else
        {
            params = new FrameLayout.LayoutParams(indicatorWidth > 0 ? indicatorWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }
        view.setLayoutParams(params);
        if (view instanceof ScrollIndicatorView)
        {
            ((ScrollIndicatorView) view).setSplitAuto(indicatorWidth == ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Index 0 puts the holder before the indicator slot; the earlier holder is removed first so
     * only one left view stays.
     */
    void setLeftView(View view)
    {
        if (leftView != null)
        {
            indicatorBar.removeView(leftView);
        }
        leftView = wrap(view);
        indicatorBar.addView(leftView, 0);
    }

    /**
     * Appended at the end, so it sits after the indicator slot.
     */
    void setRightView(View view)
    {
        if (rightView != null)
        {
            indicatorBar.removeView(rightView);
        }
        rightView = wrap(view);
        indicatorBar.addView(rightView);
    }

    /**
     * A clickable holder as tall as the bar, the view in its centre.
     */
    private View wrap(View view)
    {
        FrameLayout holder = new FrameLayout(context);
        holder.setClickable(true);
        // 12dp on each side widens the touch area around the view.
        int padding = UIUtil.dip2px(context, 12);
        holder.setPadding(padding, 0, padding, 0);
        holder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // No weight, so the indicator slot keeps the remaining width; MATCH_PARENT height makes
        // the holder as tall as the bar.
        holder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }
}
