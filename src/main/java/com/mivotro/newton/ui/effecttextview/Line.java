/*
 * Each frame puts a sweep line at an x between the leftmost start and the rightmost end of both
 * texts. It clips the old text to the right of that x and the new text to the left, then draws the
 * line in the text colour. Once progress reaches 1, only the new text is drawn, with no clip or
 * line.
 */
package com.mivotro.newton.ui.effecttextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A vertical line sweeps over the text from left to right: the new text shows left of it,
 * what is left of the old text right of it.
 */
final class Line extends AbstractEffect {
    private long duration = 800;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
        linePaint.setColor(mPaint.getColor());
        linePaint.setStrokeWidth(mTextSize / 16);
    }

    @Override
    protected void animateStart(CharSequence text) {
        animateProgress(1, duration, new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        if (progress >= 1) {
            canvas.drawText(mText, 0, mText.length(), startX, startY, mPaint);
            return;
        }
        // For old text at 10 with width 100 and new text at 30 with width 40, left is 10 and right
        // is 110, so progress 0.5 puts the line at 60.
        float left = Math.min(startX, oldStartX);
        float right = Math.max(startX + width(gaps), oldStartX + width(oldGaps));
        float lineX = left + (right - left) * progress;
        int height = mHTextView.getHeight();

        // save and restore keep each clip from reaching the next drawing.
        canvas.save();
        canvas.clipRect(lineX, 0, mHTextView.getWidth(), height);
        canvas.drawText(mOldText, 0, mOldText.length(), oldStartX, startY, mOldPaint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, 0, lineX, height);
        canvas.drawText(mText, 0, mText.length(), startX, startY, mPaint);
        canvas.restore();

        canvas.drawLine(lineX, startY - mTextSize, lineX, startY + mTextSize / 4, linePaint);
    }

    private static float width(float[] gaps) {
        float width = 0;
        for (float gap : gaps) {
            width += gap;
        }
        return width;
    }
}
