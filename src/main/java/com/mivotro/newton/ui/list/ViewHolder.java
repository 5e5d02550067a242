package com.mivotro.newton.ui.list;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The plain chaining holder for convertView adapters.
 */
public class ViewHolder extends ViewHolderAbs<ViewHolder>
{
    protected ViewHolder(View itemView)
    {
        super(itemView);
    }

    /**
     * The holder of convertView when it has one, else a holder around the layout inflated for
     * parent. The holder is kept in the item view's tag.
     */
    public static ViewHolder getInstance(@LayoutRes int layoutId, View convertView, ViewGroup parent)
    {
        if (convertView != null && convertView.getTag() instanceof ViewHolder)
        {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.reset();
            return holder;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }
}
