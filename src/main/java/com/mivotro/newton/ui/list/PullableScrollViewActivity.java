package com.mivotro.newton.ui.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivotro.newton.ui.base.BaseActivity;
import com.mivotro.newton.ui.pullable.PullType;
import com.mivotro.newton.ui.pullable.PullableViewContainer;

/**
 * A screen whose content scrolls and reloads when pulled down; the first load runs when the
 * screen is created.
 */
public abstract class PullableScrollViewActivity extends BaseActivity
{
    private PullableViewContainer<ScrollView> pullableViewContainer;
    private LinearLayout column;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pullableViewContainer = new PullableViewContainer<>(this, scrollView, this::onRefreshOrLoadMore);
        addViewInBody(pullableViewContainer);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        pullableViewContainer.loadFirstPage();
    }

    /**
     * Loads the content; end with one of the container's finishRequest* methods.
     */
    public abstract void onRefreshOrLoadMore(PullableViewContainer<ScrollView> pullableViewContainer, PullType pullType, int pageNumber, int pageSize);

    public PullableViewContainer<ScrollView> getPullableViewContainer()
    {
        return pullableViewContainer;
    }

    public void canPullUp(boolean canPullUp)
    {
        pullableViewContainer.setCanPullUp(canPullUp);
    }

    /**
     * Adds the view to the scrolling content, below what is there.
     */
    public void addViewInScrollView(View view)
    {
        column.addView(view);
    }
}
