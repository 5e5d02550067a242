package com.mivotro.newton.ui.effecttextview;

import android.graphics.Canvas;
import android.view.animation.AccelerateInterpolator;

/**
 * The old text falls out of the view, turning and fading; the new text fades in.
 */
final class Fall extends AbstractEffect {
    private long duration = 800;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void animateStart(CharSequence text) {
        animateProgress(1, duration, new AccelerateInterpolator());
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        float oldCharStartX = oldStartX;
        mOldPaint.setAlpha((int) (255 * (1 - progress)));
        for (int i = 0; i < mOldText.length(); i++) {
            // each character turns about its own foot while it falls
            float x = oldCharStartX;
            float y = startY + mHTextView.getHeight() * progress;
            canvas.save();
            canvas.rotate(45 * progress, x + oldGaps[i] / 2, y);
            canvas.drawText(mOldText, i, i + 1, x, y, mOldPaint);
            canvas.restore();
            oldCharStartX += oldGaps[i];
        }

        mPaint.setAlpha((int) (255 * progress));
        canvas.drawText(mText, 0, mText.length(), startX, startY, mPaint);
    }
}
