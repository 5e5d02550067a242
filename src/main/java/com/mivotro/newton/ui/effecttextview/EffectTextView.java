package com.mivotro.newton.ui.effecttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that moves from its old text to a new one with an effect. XML attributes
 * (styleable HTextView): effectType picks the effect, isAnimate (default true) whether
 * animateText animates, fontAsset a typeface file under assets/.
 */
public class EffectTextView extends TextView {
    private final EffectFactory mEffectFactory = new DefaultEffectFactory();
    private IEffect mEffect;
    private boolean mIsAnimate;

    public EffectTextView(Context context) {
        this(context, null);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EffectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HTextView, defStyleAttr, 0);
        mIsAnimate = a.getBoolean(R.styleable.HTextView_isAnimate, true);
        int effectType = a.getInt(R.styleable.HTextView_effectType, EffectFactory.TYPE_SCALE);
        String fontAsset = a.getString(R.styleable.HTextView_fontAsset);
        a.recycle();
        if (!TextUtils.isEmpty(fontAsset)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontAsset));
        }
        mEffect = mEffectFactory.newInstance(effectType);
        if (mEffect != null) {
            mEffect.init(this, attrs, defStyleAttr);
            mEffect.reset(getText());
        }
    }

    /**
     * Moves from the text shown to text.
     */
    public void animateText(CharSequence text) {
        if (mEffect == null) {
            setText(text);
        } else if (mIsAnimate) {
            mEffect.animateText(text);
        } else {
            mEffect.reset(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mEffect == null) {
            super.onDraw(canvas);
        } else {
            mEffect.onDraw(canvas);
        }
    }
}
