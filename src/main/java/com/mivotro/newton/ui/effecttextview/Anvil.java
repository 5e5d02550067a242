package com.mivotro.newton.ui.effecttextview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.BounceInterpolator;

/**
 * The new text drops from above the view and bounces into its place while the old text fades.
 */
final class Anvil extends AbstractEffect {
    // how far the drop has come, bouncing (0..1), and the time elapsed (0..1)
    private float progress;
    private float fraction;
    private long duration = 1000;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void animateStart(CharSequence text) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            fraction = animation.getAnimatedFraction();
            mHTextView.invalidate();
        });
        animator.start();
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        mOldPaint.setAlpha((int) (255 * Math.max(0, 1 - fraction * 2)));
        canvas.drawText(mOldText, 0, mOldText.length(), oldStartX, startY, mOldPaint);

        // at 0 the baseline is the top edge, so the text is still above the view
        canvas.drawText(mText, 0, mText.length(), startX, startY * progress, mPaint);
    }
}
