package com.mivotro.newton.ui.effecttextview;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the effects: holds the old and the new text, a paint for each, where each starts,
 * the width of each character (gaps) and the characters the two texts share (differentList).
 * An effect starts its animation in animateStart and draws each frame in drawFrame.
 */
abstract class AbstractEffect implements IEffect {
    protected EffectTextView mHTextView;
    protected CharSequence mText = "";
    protected CharSequence mOldText = "";
    protected TextPaint mPaint;
    protected TextPaint mOldPaint;
    protected float mTextSize;
    // x of the first character of the new / old text, and the baseline
    protected float startX;
    protected float oldStartX;
    protected float startY;
    // width of each character of the new / old text
    protected float[] gaps = new float[0];
    protected float[] oldGaps = new float[0];
    protected List<CharacterDiffResult> differentList = new ArrayList<>();
    // false after reset: the text is drawn as it is, with no effect
    private boolean animated;

    @Override
    public void init(EffectTextView hTextView, AttributeSet attrs, int defStyleAttr) {
        mHTextView = hTextView;
        initVariables();
    }

    @Override
    public void animateText(CharSequence text) {
        placeText();
        oldStartX = startX;
        oldGaps = gaps;
        mOldText = mText;
        setText(text);
        differentList = CharacterUtils.diff(mOldText, mText);
        animated = true;
        animatePrepare(mText);
        animateStart(mText);
    }

    @Override
    public void reset(CharSequence text) {
        setText(text);
        mOldText = mText;
        oldGaps = gaps;
        differentList = new ArrayList<>();
        animated = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        placeText();
        if (animated) {
            drawFrame(canvas);
        } else {
            canvas.drawText(mText, 0, mText.length(), startX, startY, mPaint);
        }
    }

    private void setText(CharSequence text) {
        mHTextView.setText(text);
        mText = mHTextView.getText();
        mTextSize = mHTextView.getTextSize();
        mPaint = newPaint();
        mOldPaint = newPaint();
        gaps = new float[mText.length()];
        for (int i = 0; i < gaps.length; i++) {
            gaps[i] = mPaint.measureText(mText, i, i + 1);
        }
    }

    // a paint with the view's text size, typeface and colour
    private TextPaint newPaint() {
        int color = mHTextView.getCurrentTextColor();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mTextSize);
        paint.setTypeface(mHTextView.getTypeface());
        paint.setColor(color);
        // the alpha the effects change, set on its own too
        paint.setAlpha(Color.alpha(color));
        return paint;
    }

    // where the view's own layout puts the first line
    private void placeText() {
        Layout layout = mHTextView.getLayout();
        if (layout != null) {
            startX = mHTextView.getCompoundPaddingLeft() + layout.getLineLeft(0);
            startY = mHTextView.getBaseline();
        }
    }

    /**
     * Where the animation started by {@link #animateProgress} stands, from 0 to its end value.
     */
    protected float progress;

    /**
     * Runs one animator from 0 to end over duration ms, redrawing the view at each step.
     */
    protected void animateProgress(float end, long duration, TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, end).setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            mHTextView.invalidate();
        });
        animator.start();
    }

    protected abstract void initVariables();

    protected abstract void animatePrepare(CharSequence text);

    protected abstract void animateStart(CharSequence text);

    protected abstract void drawFrame(Canvas canvas);
}
