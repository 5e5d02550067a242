/*
 * Draws one bitmap icon at the top of a text view, just right of its horizontal center, after the
 * text is drawn. setIndicator loads the icon and setNoIndicator clears it, and both ask for a
 * redraw.
 */
package com.mivotro.newton.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mivotro.newton.log.Logger;

/**
 * 在TextView上方绘制一个图标,用来标识一些特殊的含义
 */
public class IndicatorTextView extends AppCompatTextView {

    private Bitmap bitmap;

    private Paint paint;

    public IndicatorTextView(Context context) {
        super(context);
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // The icon is skipped when it is unset or recycled, or when no paint exists yet.
            if (bitmap != null && !bitmap.isRecycled() && paint != null) {
                // x is half the width plus 20px: a 300px wide view puts the icon's left edge at
                // 170.
                canvas.drawBitmap(bitmap, (canvas.getWidth() / 2) + 20, 0, paint);
            }
        } catch (Exception e) {
            Logger.e(getClass().getSimpleName(), "onDraw()", e);
        }
    }

    public void setIndicator(@DrawableRes int imageResId) {
        paint = new Paint();
        paint.setAntiAlias(true);

        // The resource must be a bitmap drawable, or this cast throws.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(imageResId);
        bitmap = bitmapDrawable.getBitmap();

        invalidate();
    }

    public void setNoIndicator() {
        // The bitmap is the resources' shared cached one, so it is only dropped, never recycled.
        paint = null;
        bitmap = null;
        invalidate();
    }
}
