/*
 * Contract for a text effect: init, animateText, onDraw, reset.
 */
package com.mivotro.newton.ui.effecttextview;

import android.graphics.Canvas;
import android.util.AttributeSet;

public interface IEffect {
    void init(EffectTextView hTextView, AttributeSet attrs, int defStyleAttr);

    void onDraw(Canvas canvas);

    void animateText(CharSequence text);

    void reset(CharSequence text);
}
