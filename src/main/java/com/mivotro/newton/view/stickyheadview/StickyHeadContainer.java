package com.mivotro.newton.view.stickyheadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a copy of a list's section title that stays at the top while the section scrolls under
 * it. StickyItemDecoration shows, hides and pushes it, and tells the DataCallback which list
 * position it stands for, so the copy can show that row's texts.
 */
public class StickyHeadContainer extends FrameLayout {

    private DataCallback dataCallback;
    private int dataPosition = -1;

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Makes the container stand for the row at position; the callback hears only of changes.
     */
    public void notifyDataChange(int position) {
        if (position != dataPosition) {
            dataPosition = position;
            if (dataCallback != null) {
                dataCallback.onDataChange(position);
            }
        }
    }

    /**
     * Moves the container up by offset px (a following title pushing it out).
     */
    public void scrollChild(int offset) {
        setTranslationY(-offset);
    }

    /**
     * Hides the container; the next shown row is reported again.
     */
    public void reset() {
        setVisibility(INVISIBLE);
        setTranslationY(0);
        dataPosition = -1;
    }

    public interface DataCallback {
        void onDataChange(int pos);
    }
}
