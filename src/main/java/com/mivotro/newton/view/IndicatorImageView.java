/*
 * Draws up to four bitmap icons over an image, one per corner, after the image itself is drawn.
 * setIndicator and setNoIndicator add or remove a corner's bitmap in an EnumMap and request a
 * redraw. onDraw then visits all four corners, and drawBitmap skips any corner with no entry. The
 * top-left, top-right and bottom-left icons keep their natural size, while the bottom-right one is
 * stretched into the view's bottom-right quarter using the shared src and dst rectangles.
 */
package com.mivotro.newton.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivotro.newton.log.Logger;

import java.util.EnumMap;

/**
 * 在ImageView的四个角上绘制图标,用来标识一些特殊的含义
 */
public class IndicatorImageView extends AppCompatImageView {

    private static final String TAG = IndicatorImageView.class.getSimpleName();

    public enum Position {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Holds at most one bitmap per corner; setting a corner again replaces it.
     */
    private EnumMap<Position, Bitmap> bitmaps = new EnumMap<>(Position.class);

    private Paint paint;

    private Rect dst;
    private Rect src;

    public IndicatorImageView(Context context) {
        super(context);
    }

    public IndicatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        drawBitmap(canvas, width, height, Position.TOP_LEFT);
        drawBitmap(canvas, width, height, Position.TOP_RIGHT);
        drawBitmap(canvas, width, height, Position.BOTTOM_LEFT);
        drawBitmap(canvas, width, height, Position.BOTTOM_RIGHT);
    }

    public void setIndicator(Position position, @DrawableRes int imageResId) {
        // A new paint is made on every call and shared by all corners.
        paint = new Paint();
        paint.setAntiAlias(true);

        BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(imageResId);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        bitmaps.put(position, bitmap);

        // src spans the BOTTOM_RIGHT bitmap, the only corner that reads it.
        if (position == Position.BOTTOM_RIGHT) {
            src = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight()); //绘图区域为整幅图片
        }
        // dst only needs to exist here; its edges are set on every draw.
        dst = new Rect();

        invalidate();
    }

    public void setNoIndicator(Position position) {
        // Redraws only when the corner actually had an icon.
        Bitmap bitmap = bitmaps.remove(position);
        if (bitmap != null) {
            invalidate();
        }
    }

    private void drawBitmap(Canvas canvas, int width, int height, Position position) {
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap == null) {
            return;
        }

        switch (position) {
            case TOP_LEFT:
                // Each draw is guarded, so a failing corner is logged and the other corners still
                // draw.
                try {
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                } catch (Exception e) {
                    Logger.e(TAG, "drawBitmap()", e);
                }
                break;
            case TOP_RIGHT:
                try {
                    // Right-aligned by subtracting the icon width from the view width.
                    canvas.drawBitmap(bitmap, width - bitmap.getWidth(), 0, paint);
                } catch (Exception e) {
                    Logger.e(TAG, "drawBitmap()", e);
                }
                break;
            case BOTTOM_LEFT:
                try {
                    canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight(), paint);
                } catch (Exception e) {
                    Logger.e(TAG, "drawBitmap()", e);
                }
                break;
            case BOTTOM_RIGHT:
                Logger.i(TAG, "BOTTOM_RIGHT()");
                try {
                    // dst is the bottom-right quarter: a 200x100 view gives left 100, top 50,
                    // right 200 and bottom 100, and the whole bitmap is scaled to fit it.
                    dst.left = (int)(0.5f * width);
                    dst.top = (int)(0.5f * height);
                    dst.right = width;
                    dst.bottom = height;
                    canvas.drawBitmap(bitmap, src, dst, paint);
                } catch (Exception e) {
                    Logger.e(TAG, "drawBitmap()", e);
                }
                break;
        }
    }
}
