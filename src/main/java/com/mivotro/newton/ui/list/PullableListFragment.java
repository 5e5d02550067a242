package com.mivotro.newton.ui.list;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivotro.newton.ui.base.BaseView;
import com.mivotro.newton.ui.base.LazyFragment;
import com.mivotro.newton.ui.pullable.PullType;
import com.mivotro.newton.ui.pullable.PullableViewContainer;
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

import java.util.ArrayList;
import java.util.List;

/**
 * What PullableRecyclerViewFragment and PullableScrollViewRecyclerViewFragment share: a fragment
 * listing items of type T in pages in a container pulling a V; pulling down reloads from the first
 * page, pulling up loads the next; the first page loads once the fragment is built. Views set
 * before the body go above the list. The subclass lays the list, the column and the container out.
 */
abstract class PullableListFragment<T, H extends ItemViewHolderAbs<H>, V extends View> extends LazyFragment
{
    private RecyclerPart<T, H> part;
    private PullableViewContainer<V> pullableViewContainer;
    private LinearLayout column;
    /**
     * The column's child holding the list: the list itself or the container around it.
     */
    private View listInColumn;

    private final RecyclerPart.Host<T, H> host = new RecyclerPart.Host<T, H>()
    {
        @Override
        public H onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return PullableListFragment.this.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(H holder, int position, T item)
        {
            PullableListFragment.this.onBindViewHolder(holder, position, item);
        }

        @Override
        public void onItemClick(H holder, int position, T item)
        {
            PullableListFragment.this.onItemClick(holder, position, item);
        }

        @Override
        public int getItemViewType(int position)
        {
            return PullableListFragment.this.getItemViewType(position);
        }
    };

    /**
     * Asks for a page; end the request with one of the finishRequest* methods.
     */
    public abstract void onRefreshOrLoadMore(PullableViewContainer<V> pullableViewContainer, PullType pullType, int pageNumber, int pageSize);

    public abstract H onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(H holder, int position, T item);

    /**
     * A tap on an item view.
     */
    public void onItemClick(H holder, int position, T item)
    {
    }

    public int getItemViewType(int position)
    {
        return 0;
    }

    public PullableViewContainer<V> getPullableViewContainer()
    {
        return pullableViewContainer;
    }

    public RecyclerView getRecyclerView()
    {
        return part == null ? null : part.recyclerView;
    }

    public ItemAdapter<T, H> getItemAdapter()
    {
        return part == null ? null : part.itemAdapter;
    }

    /**
     * The adapter's own list: changes show after notifyDataSetChanged().
     */
    public List<T> getItems()
    {
        return part == null ? null : part.itemAdapter.getItems();
    }

    public void setItems(List<T> items)
    {
        part.itemAdapter.setItems(items);
    }

    public T getItem(int position)
    {
        return part.itemAdapter.get(position);
    }

    public int getItemCount()
    {
        return part == null ? 0 : part.itemAdapter.getItemCount();
    }

    public void add(T item)
    {
        part.itemAdapter.add(item);
    }

    public void addAll(List<T> items)
    {
        part.itemAdapter.addAll(items);
    }

    public void notifyDataSetChanged()
    {
        part.itemAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the dividers between items.
     */
    public void clearItemDecorations()
    {
        part.clearItemDecorations();
    }

    public void asGrid(int spanCount)
    {
        part.asGrid(spanCount);
    }

    /**
     * Reloads from the first page.
     */
    public void refresh()
    {
        if (pullableViewContainer != null)
        {
            pullableViewContainer.refresh();
        }
    }

    public void canPullDown(boolean canPullDown)
    {
        pullableViewContainer.setCanPullDown(canPullDown);
    }

    public void canPullUp(boolean canPullUp)
    {
        pullableViewContainer.setCanPullUp(canPullUp);
    }

    /**
     * The page arrived: it replaces the items after a refresh and is appended after a load-more.
     */
    public void finishRequestSuccess(PullType pullType, List<T> items)
    {
        part.finish(pullableViewContainer, pullType, items == null ? new ArrayList<T>() : items, false, 0, null, null, null);
    }

    /**
     * As finishRequestSuccess; items null means the request failed. With no items at all the
     * StateView shows the image and message.
     */
    public void finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(PullType pullType, List<T> items, @DrawableRes int imageRes, String message)
    {
        part.finish(pullableViewContainer, pullType, items, true, imageRes, message, null, null);
    }

    public void finishRequestSuccessWithErrorMessageIfItemsEmpty(PullType pullType, List<T> items, String message)
    {
        part.finish(pullableViewContainer, pullType, items, true, 0, message, null, null);
    }

    /**
     * As above, with a button that runs the action.
     */
    public void finishRequestSuccessWithActionIfItemsEmpty(PullType pullType, List<T> items, @DrawableRes int imageRes, String message, String actionText, Runnable action)
    {
        part.finish(pullableViewContainer, pullType, items, true, imageRes, message, actionText, action);
    }

    /**
     * The view the container pulls: the list, or a view holding the column with the list in it.
     */
    abstract V createPullableView(RecyclerView recyclerView, LinearLayout column);

    /**
     * Puts the container in place; returns the view the body shows. Afterwards the column holds
     * just the list or the container around it.
     */
    abstract View layOutBody(PullableViewContainer<V> pullableViewContainer, LinearLayout column);

    @Override
    protected void onCreateViewLazy(BaseView baseView, @Nullable Bundle savedInstanceState)
    {
        super.onCreateViewLazy(baseView, savedInstanceState);
        part = new RecyclerPart<>(getActivity(), host);
        column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        pullableViewContainer = new PullableViewContainer<>(getActivity(), createPullableView(part.recyclerView, column), this::onRefreshOrLoadMore);
        baseView.addViewInBody(layOutBody(pullableViewContainer, column));
        listInColumn = column.getChildAt(0);
        // After the subclass has set itself up.
        baseView.post(pullableViewContainer::loadFirstPage);
    }

    /**
     * Puts the layout above the list.
     */
    public View setViewBeforeBody(@LayoutRes int layoutId)
    {
        View view = LayoutInflater.from(getActivity()).inflate(layoutId, column, false);
        setViewBeforeBody(view);
        return view;
    }

    public void setViewBeforeBody(View view)
    {
        column.addView(view, column.indexOfChild(listInColumn));
    }
}
