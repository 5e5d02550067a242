package com.mivotro.newton.ui.effecttextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

/**
 * The old text fades; the new characters light up one after another, each with a spark at
 * its top right corner that shrinks away.
 */
final class Sparkle extends AbstractEffect {
    private long duration;
    // time a character takes to light up, and the delay between two characters, in ms
    private float charTime = 300;
    private float charDelay = 60;
    private final Paint sparkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
        sparkPaint.setColor(mPaint.getColor());
        sparkPaint.setStrokeWidth(mTextSize / 16);
    }

    @Override
    protected void animateStart(CharSequence text) {
        duration = (long) (charTime + charDelay * Math.max(mText.length() - 1, 0));
        animateProgress(duration, duration, new LinearInterpolator());
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        mOldPaint.setAlpha((int) (255 * Math.max(0, 1 - progress / charTime)));
        canvas.drawText(mOldText, 0, mOldText.length(), oldStartX, startY, mOldPaint);

        float newCharStartX = startX;
        for (int i = 0; i < mText.length(); i++) {
            float per = Math.min(1, Math.max(0, (progress - charDelay * i) / charTime));
            mPaint.setAlpha((int) (255 * per));
            canvas.drawText(mText, i, i + 1, newCharStartX, startY, mPaint);
            newCharStartX += gaps[i];
            if (per > 0 && per < 1) {
                // a four-pointed spark
                float r = mTextSize / 4 * (1 - per);
                float cx = newCharStartX;
                float cy = startY - mTextSize * 0.7f;
                canvas.drawLine(cx - r, cy, cx + r, cy, sparkPaint);
                canvas.drawLine(cx, cy - r, cx, cy + r, sparkPaint);
            }
        }
    }
}
