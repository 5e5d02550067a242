/*
 * Maps the EffectFactory type constants to new IEffect implementations. Each call builds a fresh
 * instance.
 */
package com.mivotro.newton.ui.effecttextview;

final class DefaultEffectFactory implements EffectFactory {

    @Override
    public IEffect newInstance(int type) {
        switch (type) {
            case EffectFactory.TYPE_SCALE:
                return new Scale();
            case EffectFactory.TYPE_EVAPORATE:
                return new Evaporate();
            case EffectFactory.TYPE_FALL:
                return new Fall();
            case EffectFactory.TYPE_PIXELATE:
                return new Pixelate();
            case EffectFactory.TYPE_ANVIL:
                return new Anvil();
            case EffectFactory.TYPE_SPARKLE:
                return new Sparkle();
            case EffectFactory.TYPE_LINE:
                return new Line();
            case EffectFactory.TYPE_TYPER:
                return new Typing();
            case EffectFactory.TYPE_RAINBOW:
                return new RainBow();
            case EffectFactory.TYPE_STROKE:
                return new Stroke();
        }
        // Any other type, including TYPE_NO_EFFECT, returns null, so callers must handle null.
        return null;
    }
}
