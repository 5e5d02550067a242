package com.mivotro.newton.ui.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivotro.newton.ui.base.BaseView;
import com.mivotro.newton.ui.base.LazyFragment;
import com.mivotro.newton.ui.pullable.PullType;
import com.mivotro.newton.ui.pullable.PullableViewContainer;

/**
 * A fragment whose content scrolls and reloads when pulled down; the first load runs once the
 * fragment is built. Views added to the body go into the scrolling content.
 */
public abstract class PullableScrollViewFragment extends LazyFragment
{
    private PullableViewContainer<ScrollView> pullableViewContainer;

    @Override
    protected void onCreateViewLazy(BaseView baseView, @Nullable Bundle savedInstanceState)
    {
        super.onCreateViewLazy(baseView, savedInstanceState);
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pullableViewContainer = new PullableViewContainer<>(getActivity(), scrollView, this::onRefreshOrLoadMore);
        baseView.addViewInBody(pullableViewContainer);
        baseView.setBodyContainer(column);
        // After the subclass has set itself up.
        baseView.post(pullableViewContainer::loadFirstPage);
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
}
