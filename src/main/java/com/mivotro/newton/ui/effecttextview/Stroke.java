package com.mivotro.newton.ui.effecttextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

/**
 * The old text fades while the outline of the new one appears; then the outline fills.
 */
final class Stroke extends AbstractEffect {
    private long duration = 1000;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
        mPaint.setStrokeWidth(mTextSize / 24);
    }

    @Override
    protected void animateStart(CharSequence text) {
        animateProgress(1, duration, new LinearInterpolator());
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        // first half: old text out, outline in; second half: the fill
        float half = Math.min(1, progress * 2);
        mOldPaint.setAlpha((int) (255 * (1 - half)));
        canvas.drawText(mOldText, 0, mOldText.length(), oldStartX, startY, mOldPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha((int) (255 * half));
        canvas.drawText(mText, 0, mText.length(), startX, startY, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha((int) (255 * Math.max(0, progress * 2 - 1)));
        canvas.drawText(mText, 0, mText.length(), startX, startY, mPaint);
    }
}
