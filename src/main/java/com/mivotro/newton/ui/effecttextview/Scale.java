/*
 * Animates a change of text as a per-character scale effect. animateStart runs a ValueAnimator
 * that drives progress from 0 to duration and invalidates the host view on each tick. drawFrame
 * paints one frame from that progress. Old characters either slide toward a new position or shrink
 * and fade in place, while new characters grow and fade in with a small stagger per index.
 * progress and duration are the state the two methods share, so animateStart must run before
 * frames mean anything.
 */
package com.mivotro.newton.ui.effecttextview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;

final class Scale extends AbstractEffect {
    // 一个文字动画的必要参数
    private float progress;
    private long duration;
    @SuppressWarnings("FieldCanBeLocal")
    private float mostCount = 20;
    /**
     * Length in ms of one character's own grow-in, so character i is fully shown once progress
     * reaches 20 * i + 400.
     */
    private float charTime = 400;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animateStart(CharSequence text) {
        // Empty text counts as one character, so duration never falls below charTime.
        int charCount = mText.length() > 0 ? mText.length() : 1;
        // Covers the last character's start plus its grow time; e.g. 5 characters give 400 + 400 /
        // 20 * 4 = 480 ms.
        duration = (long) (charTime + charTime / mostCount * (charCount - 1));
        ValueAnimator animator
                = ValueAnimator.ofFloat(0, duration).setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            //  更新属性，刷新视图
            progress = (float) animation.getAnimatedValue();

            // 刷新TextView
            mHTextView.invalidate();
        });
        animator.start();
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // 旧的字符串起始位置
        float oldCharStartX = oldStartX;
        // 新的字符串起始位置
        float newCharStartX = startX;

        int maxLen = Math.max(mText.length(), mOldText.length());
        for (int i = 0; i < maxLen; i++) {
            // draw old text
            if (i < mOldText.length()) {
                // 百分比
                float per = progress / duration;

                float offset;
                int nextPos = CharacterUtils.needMove(i, differentList);
                // 需要移动
                if (nextPos != -1) {
                    mOldPaint.setTextSize(mTextSize);
                    mOldPaint.setAlpha(255);

                    // 移动的距离 x
                    per = per * 2;
                    per = per > 1 ? 1 : per;
                    offset = CharacterUtils.getOffset(i, nextPos, per, startX,
                            oldStartX, gaps, oldGaps);
                    // 移动text
                    canvas.drawText(mOldText.charAt(i) + "", 0, 1, offset, startY,
                            mOldPaint);
                } else {
                    // 隐藏此字符
                    mOldPaint.setAlpha((int) (255 * (1 - per)));
                    // Characters with no target position shrink and fade together, reaching size 0
                    // and alpha 0 at per = 1, centred in their old cell.
                    mOldPaint.setTextSize(mTextSize * (1 - per));

                    float w = mOldPaint.measureText(mOldText.charAt(i) + "");
                    offset = (oldGaps[i] - w) / 2;
                    canvas.drawText(mOldText.charAt(i) + "", 0, 1, oldCharStartX + offset, startY,
                            mOldPaint);
                }
                oldCharStartX += oldGaps[i];
            }

            // draw new text
            if (i < mText.length()) {
                if (!CharacterUtils.stayHere(i, differentList)) {
                    // Rises linearly from this character's start time; e.g. i = 2 at progress 140
                    // gives 255 / 400 * (140 - 40) = 63. It is then clamped to 0..255.
                    int alpha = (int) (255 / charTime * (progress - charTime * i / mostCount));
                    alpha = alpha > 255 ? 255 : alpha;
                    alpha = alpha < 0 ? 0 : alpha;

                    float textSize = (mTextSize * 1f / charTime * (progress - charTime * i / mostCount));
                    textSize = textSize > mTextSize ? mTextSize : textSize;
                    textSize = textSize < 0 ? 0 : textSize;

                    mPaint.setAlpha(alpha);
                    mPaint.setTextSize(textSize);
                    float w = mPaint.measureText(mText.charAt(i) + "");
                    // 文字居中
                    float offset = (gaps[i] - w) / 2;
                    canvas.drawText(mText.charAt(i) + "", 0, 1, newCharStartX + offset, startY,
                            mPaint);
                }
                // The pen advances even for skipped characters, so later ones keep their cells.
                newCharStartX += gaps[i];
            }
        }
    }
}
