package com.mivotro.newton.ui.list;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mivotro.newton.ui.pullable.PullType;
import com.mivotro.newton.ui.pullable.PullableViewContainer;
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

import java.util.List;

/**
 * The list the Pullable*RecyclerView* screens share: a RecyclerView (vertical, with dividers)
 * over an ItemAdapter whose holders, binding, clicks and view types come from the screen, and
 * the paging rules that end each request.
 */
final class RecyclerPart<T, H extends ItemViewHolderAbs<H>>
{
    interface Host<T, H extends ItemViewHolderAbs<H>>
    {
        H onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(H holder, int position, T item);

        void onItemClick(H holder, int position, T item);

        int getItemViewType(int position);
    }

    final RecyclerView recyclerView;
    final ItemAdapter<T, H> itemAdapter;

    RecyclerPart(Context context, final Host<T, H> host)
    {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        itemAdapter = new ItemAdapter<T, H>(null)
        {
            @Override
            public H onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return host.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(H holder, int position, T item)
            {
                host.onBindViewHolder(holder, position, item);
            }

            @Override
            public int getItemViewType(int position)
            {
                return host.getItemViewType(position);
            }
        };
        itemAdapter.setOnItemClickListener(host::onItemClick);
        recyclerView.setAdapter(itemAdapter);
    }

    void clearItemDecorations()
    {
        while (recyclerView.getItemDecorationCount() > 0)
        {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    void asGrid(int spanCount)
    {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
    }

    /**
     * Ends a request: a list (null when the request failed) replaces the items after a refresh
     * (type DOWN or null) and is appended after a load-more. When the items are then empty and
     * emptyState is set, the container's StateView shows the image (0: none), the message and the
     * action (actionText null: none).
     */
    void finish(PullableViewContainer<?> container, PullType type, List<T> list, boolean emptyState,
                int imageRes, String message, String actionText, Runnable action)
    {
        boolean success = list != null;
        if (success)
        {
            if (type == PullType.UP)
            {
                itemAdapter.addAll(list);
            }
            else
            {
                itemAdapter.setItems(list);
            }
        }
        if (container == null)
        {
            return;
        }
        if (emptyState && itemAdapter.getItemCount() == 0)
        {
            if (actionText != null)
            {
                container.finishRequestWithAction(type, success, imageRes, message, actionText, action);
            }
            else
            {
                container.finishRequest(type, success, imageRes, message);
            }
        }
        else if (success)
        {
            container.finishRequestSuccess(type);
        }
        else
        {
            container.finishRequestFailure(type);
        }
    }
}
