/*
 * Abstract ViewHolder base whose constructor only passes the item view up to
 * RecyclerView.ViewHolder; subclasses add all fields and binding.
 */
package com.mivotro.newton.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 封装RecyclerView中ViewHolder基类
 */
public abstract class RecyclerViewHolderBase extends RecyclerView.ViewHolder {

    private static final String TAG = "RecyclerViewHolderBase";

    public RecyclerViewHolderBase(View itemView) {
        super(itemView);
    }
}
