package com.mivotro.newton.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivotro.newton.ui.pullable.PullableViewContainer;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

/**
 * A fragment listing items of type T in pages: pulling down reloads from the first page, pulling
 * up loads the next; the first page loads once the fragment is built. Views set before the body
 * stay above the list; views added to the body lie over it.
 */
public abstract class PullableRecyclerViewFragment<T, H extends ItemViewHolderAbs<H>> extends PullableListFragment<T, H, RecyclerView>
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
