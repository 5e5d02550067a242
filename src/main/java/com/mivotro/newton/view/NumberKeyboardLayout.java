/*
 * Builds the whole pad in code at construction: each row of ROWS becomes a horizontal LinearLayout
 * of equal-weight TextViews, and the rows are stacked vertically. Clicks on the digit and delete
 * keys forward their code to the single listener set through setOnKeyClickListener; while no
 * listener is set, clicks are dropped.
 */
package com.mivotro.newton.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number pad: 1–9 in three rows, then an empty key, 0 and delete. Keys report 0–9, and -1 for
 * delete.
 */
public class NumberKeyboardLayout extends LinearLayout {

    public static final int KEY_DELETE = -1;

    /**
     * Integer.MIN_VALUE marks the blank key: it gets no text and no click listener, so it can
     * never report a code.
     */
    private static final int[][] ROWS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {Integer.MIN_VALUE, 0, KEY_DELETE}};

    private OnKeyClickListener onKeyClickListener;

    public NumberKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Keys are 52 dp tall, converted to px by the display density, so at density 3 each key is
        // 156 px.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        for (int[] row : ROWS) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (int key : row) {
                TextView keyView = new TextView(context);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                keyView.setTextColor(Color.BLACK);
                // The blank and delete keys get a grey background and the digits white; the 1 px
                // margins below leave gaps between the keys.
                keyView.setBackgroundColor(key == Integer.MIN_VALUE || key == KEY_DELETE ? 0xFFD2D5DB : Color.WHITE);
                if (key != Integer.MIN_VALUE) {
                    keyView.setText(key == KEY_DELETE ? "删除" : String.valueOf(key));
                    final int keyCode = key;
                    keyView.setOnClickListener(v -> {
                        if (onKeyClickListener != null) {
                            onKeyClickListener.onKeyClicked(keyCode);
                        }
                    });
                }
                // Width 0 with weight 1 splits each row's width evenly among its three keys.
                LayoutParams params = new LayoutParams(0, keyHeight, 1);
                params.setMargins(1, 1, 1, 1);
                rowLayout.addView(keyView, params);
            }
            addView(rowLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    public interface OnKeyClickListener {
        /**
         * @param keyCode 0–9, or -1 for delete
         */
        void onKeyClicked(int keyCode);
    }
}
