/*
 * Draws one bitmap resource at its natural size in the top-right corner of whatever canvas it is
 * given. It uses an anti-aliased paint whose alpha and color filter can be changed.
 */
package com.mivotro.newton.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class IndicatorDrawable extends Drawable {

    private Bitmap bitmap;

    private Paint paint;

    public IndicatorDrawable(Context context, @DrawableRes int imageResId) {
        paint = new Paint();
        paint.setAntiAlias(true);

        // The resource must decode to a BitmapDrawable, or the cast throws.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(imageResId);
        bitmap = bitmapDrawable.getBitmap();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // x is the canvas width minus the bitmap width: a 40px icon on a 200px canvas starts at x
        // 160.
        canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), 0, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since areas outside the bitmap stay undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
