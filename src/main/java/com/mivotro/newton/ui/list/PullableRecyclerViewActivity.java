package com.mivotro.newton.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivotro.newton.ui.pullable.PullableViewContainer;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

/**
 * A screen listing items of type T in pages: pulling down reloads from the first page, pulling up
 * loads the next; the first page loads when the screen is created. Views set before the body stay
 * above the list.
 */
public abstract class PullableRecyclerViewActivity<T, H extends ItemViewHolderAbs<H>> extends PullableListActivity<T, H, RecyclerView>
{
    @Override
    RecyclerView createPullableView(RecyclerView recyclerView, LinearLayout column)
    {
        return recyclerView;
    }

    @Override
    View layOutBody(PullableViewContainer<RecyclerView> pullableViewContainer, LinearLayout column)
    {
        column.addView(pullableViewContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return column;
    }
}
