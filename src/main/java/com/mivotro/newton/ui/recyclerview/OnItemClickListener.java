package com.mivotro.newton.ui.recyclerview;

import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs;

/**
 * A tap on an item view of an ItemAdapter.
 */
public interface OnItemClickListener<T, H extends ItemViewHolderAbs<H>>
{
    void onItemClick(H holder, int position, T item);
}
