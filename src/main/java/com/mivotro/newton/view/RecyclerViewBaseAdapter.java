/*
 * Gives subclasses a list-backed adapter. onCreateViewHolder chains the abstract createView and
 * createViewHolder, onBindViewHolder hands the position and the whole list to showData, and append
 * grows the list while notifying only the inserted range.
 */
package com.mivotro.newton.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：子类创建条目View与ViewHolder并填充数据，数据由append追加
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolderBase> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<T> mItemDataList = new ArrayList<>();
    private OnRecyclerViewItemClickListener onItemClickListener;

    public abstract View createView(ViewGroup viewGroup, int viewType);

    public abstract RecyclerViewHolderBase createViewHolder(View view);

    public abstract void showData(RecyclerViewHolderBase viewHolder, int position, List<T> mItemDataList);

    public void append(List<T> items) {
        int start = mItemDataList.size();
        mItemDataList.addAll(items);
        // Notifying just the new range, starting at the old size, leaves the existing rows bound;
        // an empty list inserts nothing, and a null list throws in addAll.
        notifyItemRangeInserted(start, items.size());
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(createView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolderBase holder, int position) {
        if (onItemClickListener != null) {
            // The click reports the holder's position at click time, not the bound one, so rows
            // that moved since binding report their current place; the listener is read at bind
            // time, so one set later reaches only rows bound afterwards.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
        showData(holder, position, mItemDataList);
    }

    @Override
    public int getItemCount() {
        return mItemDataList.size();
    }
}
