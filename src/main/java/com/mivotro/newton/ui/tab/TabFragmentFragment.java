package com.mivotro.newton.ui.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivotro.newton.ui.base.BaseView;
import com.mivotro.newton.ui.base.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

/**
 * A fragment of tabs over a pager of child fragments, one tab and one page for each item of type
 * T. Pages are made by the pager when shown, so settings made after creation reach them. Set the
 * indicator, then the items; the other settings may come in any order, also before creation.
 */
public abstract class TabFragmentFragment<T> extends LazyFragment
{
    private TabPart<T> tabPart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tabPart();
    }

    private TabPart<T> tabPart()
    {
        if (tabPart == null)
        {
            tabPart = new TabPart<>(getActivity(), () -> new IndicatorViewPager.IndicatorFragmentPagerAdapter(getChildFragmentManager())
            {
                @Override
                public int getCount()
                {
                    return tabPart.items.size();
                }

                @Override
                public View getViewForTab(int position, View convertView, ViewGroup container)
                {
                    return TabFragmentFragment.this.getViewForTab(position, convertView, container, tabPart.items.get(position));
                }

                @Override
                public Fragment getFragmentForPage(int position)
                {
                    return TabFragmentFragment.this.getFragmentForPage(position);
                }
            });
        }
        return tabPart;
    }

    @Override
    protected void onCreateViewLazy(BaseView baseView, @Nullable Bundle savedInstanceState)
    {
        super.onCreateViewLazy(baseView, savedInstanceState);
        TabPart<T> part = tabPart();
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(part.indicatorBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(part.viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        baseView.addViewInBody(column);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The views are built anew with the next view.
        tabPart = null;
    }

    public abstract View getViewForTab(int position, View convertView, ViewGroup container, T item);

    public abstract Fragment getFragmentForPage(int position);

    public ViewPager getViewPager()
    {
        return tabPart().viewPager;
    }

    public Indicator getIndicator()
    {
        return tabPart().getIndicator();
    }

    public void setIndicator(Indicator indicator)
    {
        tabPart().setIndicator(indicator);
    }

    public List<T> getItems()
    {
        return tabPart().items;
    }

    public void setItems(List<T> items)
    {
        tabPart().setItems(items);
    }

    public T get(int position)
    {
        return tabPart().items.get(position);
    }

    public int getCurrentItem()
    {
        return tabPart().getCurrentItem();
    }

    public void setCurrentItem(int item)
    {
        tabPart().setCurrentItem(item, false);
    }

    public void setCurrentItem(int item, boolean anim)
    {
        tabPart().setCurrentItem(item, anim);
    }

    public ScrollBar getScrollBar()
    {
        return tabPart().getScrollBar();
    }

    public void setScrollBar(ScrollBar scrollBar)
    {
        tabPart().setScrollBar(scrollBar);
    }

    /**
     * A bar of the colour under the selected tab, height in px.
     */
    public void setColorScrollBar(int color, int height)
    {
        setScrollBar(new ColorBar(getActivity(), color, height));
    }

    public void setColorResScrollBar(int colorRes, int height)
    {
        setColorScrollBar(ContextCompat.getColor(getActivity(), colorRes), height);
    }

    /**
     * Tab text sizes in sp and colour resources, selected and not.
     */
    public void setOnTransitionTextViewSizeAndColorRes(float selectSize, float unSelectSize, int selectColorRes, int unSelectColorRes)
    {
        tabPart().setOnTransitionListener(new OnTransitionTextListener()
                .setSize(selectSize, unSelectSize)
                .setColorId(getActivity(), selectColorRes, unSelectColorRes));
    }

    public void setOnIndicatorPageChangeListener(IndicatorViewPager.OnIndicatorPageChangeListener listener)
    {
        tabPart().setOnIndicatorPageChangeListener(listener);
    }

    public int getIndicatorWrapAndInCenter()
    {
        return tabPart().getIndicatorWidth();
    }

    /**
     * The indicator's width: MATCH_PARENT (-1) fills the bar and its tabs share it; 0 (or
     * WRAP_CONTENT) makes it as wide as its tabs, a positive value that many px, in the centre.
     */
    public void setIndicatorWrapAndInCenter(int width)
    {
        tabPart().setIndicatorWidth(width);
    }

    /**
     * Puts the view left of the indicator, in a clickable holder (the view's parent).
     */
    public void setLeftViewInIndicatorBar(View view)
    {
        tabPart().setLeftView(view);
    }

    /**
     * Puts the view right of the indicator, in a clickable holder (the view's parent).
     */
    public void setRightViewInIndicatorBar(View view)
    {
        tabPart().setRightView(view);
    }

    /**
     * False: pages change only by tapping tabs.
     */
    public void setCanScroll(boolean canScroll)
    {
        tabPart().viewPager.setCanScroll(canScroll);
    }
}
