package com.mivotro.newton.ui.effecttextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

/**
 * The old text breaks up into ever larger pixels; the new text comes back from large pixels
 * to sharp.
 */
final class Pixelate extends AbstractEffect {
    // the largest pixel, in px
    private static final float MAX_BLOCK = 12;
    private long duration = 1000;
    // scales the small bitmap up without smoothing, so its pixels show as blocks
    private final Paint blockPaint = new Paint();

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void animateStart(CharSequence text) {
        animateProgress(1, duration, new LinearInterpolator());
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        if (progress < 0.5f) {
            drawPixelated(canvas, mOldText, oldStartX, mOldPaint, 1 + progress * 2 * MAX_BLOCK);
        } else {
            drawPixelated(canvas, mText, startX, mPaint, 1 + (1 - progress) * 2 * MAX_BLOCK);
        }
    }

    // draws text at 1/block of its size into a bitmap and that bitmap back at full size
    private void drawPixelated(Canvas canvas, CharSequence text, float x, Paint paint, float block) {
        float width = paint.measureText(text, 0, text.length());
        if (block < 1.5f || width == 0) {
            canvas.drawText(text, 0, text.length(), x, startY, paint);
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(width / block);
        int h = (int) Math.ceil((fm.bottom - fm.top) / block);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1 / block, 1 / block);
        smallCanvas.drawText(text, 0, text.length(), 0, -fm.top, paint);
        float top = startY + fm.top;
        canvas.drawBitmap(small, null, new RectF(x, top, x + w * block, top + h * block), blockPaint);
        small.recycle();
    }
}
