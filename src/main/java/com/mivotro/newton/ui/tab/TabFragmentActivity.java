/*
 * Builds, in onCreate, an indicator bar above a pager, wraps the pair in a frame and puts the
 * frame in the base activity's body. The tab and pager work lives in TabPart, and the public
 * methods here forward to it. The pager adapter's callbacks read tabPart.items each time they run,
 * passing each item to the subclass's getViewForTab, so tabs follow the latest setItems.
 */
package com.mivotro.newton.ui.tab;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivotro.newton.ui.base.BaseActivity;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

/**
 * A screen of tabs over a pager of fragments, one tab and one page for each item of type T. Set
 * the indicator, then the items; the other settings may come in any order.
 */
public abstract class TabFragmentActivity<T> extends BaseActivity
{
    /**
     * Assigned in onCreate; every accessor below goes through it, so none may be called before
     * onCreate.
     */
    private TabPart<T> tabPart;
    private FrameLayout frame;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter's methods read the tabPart field only when they run, not when this lambda is
        // made.
        tabPart = new TabPart<>(this, () -> new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount()
            {
                return tabPart.items.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container)
            {
                return TabFragmentActivity.this.getViewForTab(position, convertView, container, tabPart.items.get(position));
            }

            @Override
            public Fragment getFragmentForPage(int position)
            {
                // Only the position is passed; the matching item is getItems().get(position).
                return TabFragmentActivity.this.getFragmentForPage(position);
            }
        });
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(tabPart.indicatorBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1: the pager takes whatever height the indicator bar leaves.
        column.addView(tabPart.viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        frame = new FrameLayout(this);
        frame.addView(column);
        addViewInBody(frame);
    }

    /**
     * The tabs stay: the layout goes into the body, behind them.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        // Inflated against the frame so it gets FrameLayout params, but attached only by addView.
        // Index 0 draws it beneath the column. Relies on frame, so it must run after this class's
        // onCreate.
        frame.addView(LayoutInflater.from(this).inflate(layoutResID, frame, false), 0);
    }

    public abstract View getViewForTab(int position, View convertView, ViewGroup container, T item);

    public abstract Fragment getFragmentForPage(int position);

    public ViewPager getViewPager()
    {
        return tabPart.viewPager;
    }

    public Indicator getIndicator()
    {
        return tabPart.getIndicator();
    }

    public void setIndicator(Indicator indicator)
    {
        tabPart.setIndicator(indicator);
    }

    public List<T> getItems()
    {
        return tabPart.items;
    }

    public void setItems(List<T> items)
    {
        tabPart.setItems(items);
    }

    public int getCurrentItem()
    {
        return tabPart.getCurrentItem();
    }

    public void setCurrentItem(int item)
    {
        // Jumps to the page without the scroll animation.
        tabPart.setCurrentItem(item, false);
    }

    public void setCurrentItem(int item, boolean anim)
    {
        tabPart.setCurrentItem(item, anim);
    }

    /**
     * A bar of the colour under the selected tab, height in px.
     */
    public void setColorScrollBar(int color, int height)
    {
        // Each call makes a new ColorBar, with the height passed on unchanged.
        tabPart.setScrollBar(new ColorBar(this, color, height));
    }

    /**
     * Tab text sizes in sp and colour resources, selected and not.
     */
    public void setOnTransitionTextViewSizeAndColorRes(float selectSize, float unSelectSize, int selectColorRes, int unSelectColorRes)
    {
        tabPart.setOnTransitionListener(new OnTransitionTextListener()
                .setSize(selectSize, unSelectSize)
                .setColorId(this, selectColorRes, unSelectColorRes));
    }

    public void setOnIndicatorPageChangeListener(IndicatorViewPager.OnIndicatorPageChangeListener listener)
    {
        tabPart.setOnIndicatorPageChangeListener(listener);
    }
}
