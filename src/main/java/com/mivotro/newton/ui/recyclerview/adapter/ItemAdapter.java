package com.mivotro.newton.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mivotro.newton.ui.recyclerview.OnItemClickListener;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over its own list of items; binding gets the item, and a tap on an item
 * view goes to the OnItemClickListener.
 */
public abstract class ItemAdapter<T, H extends ItemViewHolderAbs<H>> extends RecyclerView.Adapter<H>
{
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T, H> onItemClickListener;

    /**
     * @param items copied; null for none
     */
    public ItemAdapter(List<T> items)
    {
        if (items != null)
        {
            this.items.addAll(items);
        }
    }

    @Override
    public abstract H onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(H holder, int position, T item);

    @Override
    public void onBindViewHolder(final H holder, int position)
    {
        onBindViewHolder(holder, position, items.get(position));
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION)
            {
                onItemClickListener.onItemClick(holder, adapterPosition, items.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * The adapter's own list: changes show after a notify call.
     */
    public List<T> getItems()
    {
        return items;
    }

    /**
     * Replaces the items (null clears them) and redraws.
     */
    public void setItems(List<T> items)
    {
        if (items == this.items)
        {
            notifyDataSetChanged();
            return;
        }
        this.items.clear();
        if (items != null)
        {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public T get(int position)
    {
        return items.get(position);
    }

    public void add(T item)
    {
        items.add(item);
    }

    /**
     * Appends the items (null adds none) and redraws.
     */
    public void addAll(List<T> items)
    {
        if (items != null)
        {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public OnItemClickListener<T, H> getOnItemClickListener()
    {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T, H> onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
}
