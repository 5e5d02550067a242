package com.mivotro.newton.view.stickyheadview;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a StickyHeadContainer over the top of a vertical list, standing for the last row of the
 * sticky view type at or above the top edge; the next such row pushes it up as it arrives.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer container;
    private final int stickyViewType;

    /**
     * @param stickyViewType the adapter view type of the rows that stick
     */
    public StickyItemDecoration(StickyHeadContainer container, int stickyViewType) {
        this.container = container;
        this.stickyViewType = stickyViewType;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (container == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            container.reset();
            return;
        }
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int stickyPosition = -1;
        for (int position = firstPosition; position >= 0; position--) {
            if (adapter.getItemViewType(position) == stickyViewType) {
                stickyPosition = position;
                break;
            }
        }
        // No section above, or its row is itself fully in view at the top.
        if (stickyPosition < 0 || stickyPosition == firstPosition && first.getTop() >= 0) {
            container.reset();
            return;
        }
        container.notifyDataChange(stickyPosition);
        container.setVisibility(View.VISIBLE);

        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == stickyViewType) {
                if (child.getTop() < container.getHeight()) {
                    offset = container.getHeight() - child.getTop();
                }
                break;
            }
        }
        container.scrollChild(offset);
    }
}
