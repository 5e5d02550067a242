/*
 * Each frame walks the old text and asks CharacterUtils.needMove whether character i is paired
 * with one of the new text: paired ones keep full alpha and slide on an x from getOffset, unpaired
 * ones rise by up to one text size and fade. The new text is then walked, drawing only the
 * characters stayHere reports as unpaired, which rise from one text size below as they fade in.
 */
package com.mivotro.newton.ui.effecttextview;

import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Old characters rise and fade away, shared ones slide to their new place, new ones rise
 * from below into place.
 */
final class Evaporate extends AbstractEffect {
    private long duration = 800;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void animateStart(CharSequence text) {
        animateProgress(1, duration, new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        float oldCharStartX = oldStartX;
        for (int i = 0; i < mOldText.length(); i++) {
            int nextPos = CharacterUtils.needMove(i, differentList);
            if (nextPos != -1) {
                // Reset here because an unpaired character earlier in the loop lowered the shared
                // alpha.
                mOldPaint.setAlpha(255);
                float offset = CharacterUtils.getOffset(i, nextPos, progress, startX, oldStartX,
                        gaps, oldGaps);
                canvas.drawText(mOldText, i, i + 1, offset, startY, mOldPaint);
            } else {
                mOldPaint.setAlpha((int) (255 * (1 - progress)));
                canvas.drawText(mOldText, i, i + 1, oldCharStartX, startY - mTextSize * progress,
                        mOldPaint);
            }
            oldCharStartX += oldGaps[i];
        }

        float newCharStartX = startX;
        mPaint.setAlpha((int) (255 * progress));
        for (int i = 0; i < mText.length(); i++) {
            // Skips paired characters, which the old loop already draws; for old "ab" and new "ba"
            // both slide and none is drawn here.
            if (!CharacterUtils.stayHere(i, differentList)) {
                canvas.drawText(mText, i, i + 1, newCharStartX,
                        startY + mTextSize * (1 - progress), mPaint);
            }
            newCharStartX += gaps[i];
        }
    }
}
