/*
 * Integer codes for text effects: 0 to 9, plus -1 for no effect.
 */
package com.mivotro.newton.ui.effecttextview;

public interface EffectFactory {
    int TYPE_NO_EFFECT = -1;
    int TYPE_SCALE = 0;
    int TYPE_EVAPORATE = 1;
    int TYPE_FALL = 2;
    int TYPE_PIXELATE = 3;
    int TYPE_ANVIL = 4;
    int TYPE_SPARKLE = 5;
    int TYPE_LINE = 6;
    int TYPE_TYPER = 7;
    int TYPE_RAINBOW = 8;
    int TYPE_STROKE = 9;

    IEffect newInstance(int type);
}
