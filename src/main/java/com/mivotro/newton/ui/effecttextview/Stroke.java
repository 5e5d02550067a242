package com.mivotro.newton.ui.effecttextview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

/**
 * The old text fades while the outline of the new one appears; then the outline fills.
 */
final class Stroke extends AbstractEffect {
    private float progress;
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
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            mHTextView.invalidate();
        });
        animator.start();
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
