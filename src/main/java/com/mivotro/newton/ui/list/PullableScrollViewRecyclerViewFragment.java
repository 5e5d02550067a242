package com.mivotro.newton.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivotro.newton.ui.pullable.PullableViewContainer;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

/**
 * A fragment whose views scroll together with a list of items of type T below them, in pages:
 * pulling down reloads from the first page, pulling up loads the next; the first page loads once
 * the fragment is built. Views set before the body scroll above the list; views added to the
 * body lie over it.
 */
public abstract class PullableScrollViewRecyclerViewFragment<T, H extends ItemViewHolderAbs<H>> extends PullableListFragment<T, H, ScrollView>
{
    @Override
    ScrollView createPullableView(RecyclerView recyclerView, LinearLayout column)
    {
        ScrollView scrollView = new ScrollView(getActivity());
        column.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    View layOutBody(PullableViewContainer<ScrollView> pullableViewContainer, LinearLayout column)
    {
        return pullableViewContainer;
    }

    /**
     * Lays the view over the list at the place its params give.
     */
    public void addViewInBody(View view, ViewGroup.LayoutParams params)
    {
        getContentView().addViewInBody(view, params);
    }
}
