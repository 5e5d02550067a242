/*
 * animatePrepare measures the new text and builds a horizontal gradient of the seven colours
 * across that width, mirrored beyond it. Each frame slides the gradient right by progress times
 * two widths, while the old text fades out and the new text fades in through the gradient shader.
 */
package com.mivotro.newton.ui.effecttextview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.view.animation.LinearInterpolator;

/**
 * The old text fades out while the new one fades in, painted in rainbow colours that run
 * across it.
 */
final class RainBow extends AbstractEffect {
    private static final int[] COLORS = {Color.RED, 0xFFFF7F00, Color.YELLOW, Color.GREEN,
            Color.BLUE, 0xFF4B0082, 0xFF8B00FF};
    private long duration = 1500;
    private float textWidth;
    private LinearGradient rainbow;
    private final Matrix matrix = new Matrix();

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
        // Kept at 1 px or more so the gradient still has a length when the new text is empty.
        textWidth = Math.max(mPaint.measureText(mText, 0, mText.length()), 1);
        rainbow = new LinearGradient(0, 0, textWidth, 0, COLORS, null, Shader.TileMode.MIRROR);
    }

    @Override
    protected void animateStart(CharSequence text) {
        animateProgress(1, duration, new LinearInterpolator());
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        mOldPaint.setAlpha((int) (255 * (1 - progress)));
        canvas.drawText(mOldText, 0, mOldText.length(), oldStartX, startY, mOldPaint);

        // one mirrored period is twice the text width
        matrix.setTranslate(startX + 2 * textWidth * progress, 0);
        rainbow.setLocalMatrix(matrix);
        mPaint.setShader(rainbow);
        // The paint's alpha applies on top of the shader's colours.
        mPaint.setAlpha((int) (255 * progress));
        canvas.drawText(mText, 0, mText.length(), startX, startY, mPaint);
    }
}
