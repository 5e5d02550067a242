package com.mivotro.newton.ui.recyclerview.holder;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The plain chaining holder.
 */
public class ItemViewHolder extends ItemViewHolderAbs<ItemViewHolder>
{
    public ItemViewHolder(View itemView)
    {
        super(itemView);
    }

    /**
     * A holder around the layout, inflated for the parent without attaching it.
     */
    public static ItemViewHolder newInstance(@LayoutRes int layoutId, ViewGroup parent)
    {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
