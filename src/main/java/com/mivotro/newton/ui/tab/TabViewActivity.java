/*
 * An abstract activity that shows one tab and one page per item, leaving the tab and page views to
 * subclasses. onCreate hides the head bar and builds a TabPart whose adapter reads the TabPart's
 * items and passes each item to the abstract view methods. It lays out the bar and pager by
 * getRelationShipAndPosition, then binds a ScrollIndicatorView. The remaining public methods pass
 * straight through to that TabPart.
 */
package com.mivotro.newton.ui.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivotro.newton.ui.base.BaseActivity;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.List;

/**
 * A full screen of view pages with an indicator, one tab and one page for each item of type T.
 * getRelationShipAndPosition() places the indicator; page changes come to onIndicatorPageChange.
 */
public abstract class TabViewActivity<T> extends BaseActivity
{
    private TabPart<T> tabPart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The indicator bar takes the place of the head bar on these screens.
        getContentView().getHeadBar().setVisibility(View.GONE);
        // The factory's adapter reads tabPart.items when asked, so a setItems call shows up after
        // the adapter is notified. The lambda is only run inside setIndicator, by which point
        // tabPart is assigned.
        tabPart = new TabPart<>(this, () -> new IndicatorViewPager.IndicatorViewPagerAdapter()
        {
            @Override
            public int getCount()
            {
                return tabPart.items.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container)
            {
                return TabViewActivity.this.getViewForTab(position, convertView, container, tabPart.items.get(position));
            }

            @Override
            public View getViewForPage(int position, View convertView, ViewGroup container)
            {
                return TabViewActivity.this.getViewForPage(position, convertView, container, tabPart.items.get(position));
            }
        });
        // FRAME_BOTTOM lays the bar over the bottom of a full-size pager. Any other value stacks
        // the bar above a pager that takes the remaining height through weight 1.
        if (getRelationShipAndPosition() == RelationShipAndPosition.FRAME_BOTTOM)
        {
            FrameLayout frame = new FrameLayout(this);
            frame.addView(tabPart.viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(tabPart.indicatorBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            addViewInBody(frame);
        }
        else
        {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(tabPart.indicatorBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            column.addView(tabPart.viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            addViewInBody(column);
        }
        // The listener is read only when the page changes, so it reaches subclasses for every
        // change after binding.
        tabPart.setOnIndicatorPageChangeListener(this::onIndicatorPageChange);
        // Done last, once both views are in the layout: this creates the adapter and binds the
        // indicator to the pager.
        tabPart.setIndicator(new ScrollIndicatorView(this, null));
    }

    public RelationShipAndPosition getRelationShipAndPosition()
    {
        return RelationShipAndPosition.LINEAR_TOP;
    }

    public abstract View getViewForTab(int position, View convertView, ViewGroup container, T item);

    public abstract View getViewForPage(int position, View convertView, ViewGroup container, T item);

    /**
     * The pager moved from preItem to currentItem.
     */
    public void onIndicatorPageChange(int preItem, int currentItem)
    {
    }

    public ViewPager getViewPager()
    {
        return tabPart.viewPager;
    }

    public Indicator getIndicator()
    {
        return tabPart.getIndicator();
    }

    public List<T> getItems()
    {
        return tabPart.items;
    }

    public void setItems(List<T> items)
    {
        tabPart.setItems(items);
    }

    public Indicator.OnTransitionListener getOnTransitionListener()
    {
        return tabPart.getOnTransitionListener();
    }

    public void setOnTransitionListener(Indicator.OnTransitionListener listener)
    {
        tabPart.setOnTransitionListener(listener);
    }

    /**
     * Returns Integer.MIN_VALUE until a width is set.
     */
    public int getIndicatorWrapAndInCenter()
    {
        return tabPart.getIndicatorWidth();
    }

    /**
     * The indicator's width: MATCH_PARENT (-1) fills the bar and its tabs share it; 0 (or
     * WRAP_CONTENT) makes it as wide as its tabs, a positive value that many px, in the centre.
     */
    public void setIndicatorWrapAndInCenter(int width)
    {
        tabPart.setIndicatorWidth(width);
    }
}
