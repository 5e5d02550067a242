package com.mivotro.newton.ui.effecttextview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.LinearInterpolator;

/**
 * Typewriter: the old text goes, the new one is typed in a character at a time.
 */
final class Typing extends AbstractEffect {
    // characters typed so far
    private int typed;
    // ms per character
    private long charTime = 80;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void animateStart(CharSequence text) {
        ValueAnimator animator = ValueAnimator.ofInt(0, mText.length())
                .setDuration(charTime * Math.max(mText.length(), 1));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            typed = (int) animation.getAnimatedValue();
            mHTextView.invalidate();
        });
        animator.start();
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        canvas.drawText(mText, 0, typed, startX, startY, mPaint);
    }
}
