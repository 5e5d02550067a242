package com.mivotro.newton.ui.list;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivotro.newton.ui.pullable.PullableViewContainer;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

/**
 * A screen whose views scroll together with a list of items of type T below them, in pages:
 * pulling down reloads from the first page, pulling up loads the next; the first page loads when
 * the screen is created. Views set before or after the body scroll above or below the list.
 */
public abstract class PullableScrollViewRecyclerViewActivity<T, H extends ItemViewHolderAbs<H>> extends PullableListActivity<T, H, ScrollView>
{
    @Override
    ScrollView createPullableView(RecyclerView recyclerView, LinearLayout column)
    {
        ScrollView scrollView = new ScrollView(this);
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
     * Puts the layout below the list, scrolling with it.
     */
    public View setViewAfterBody(@LayoutRes int layoutId)
    {
        LinearLayout column = getColumn();
        View view = LayoutInflater.from(this).inflate(layoutId, column, false);
        column.addView(view);
        return view;
    }
}
