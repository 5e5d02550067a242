/*
 * Draws text with an outline by painting it twice per frame: first in the outer color with a thick
 * fill-and-stroke paint, then in the inner color with a plain fill over it. Colors come from
 * constructor arguments or from styled attributes. Both passes share the TextView's own paint, so
 * the second pass has to undo every setting the first pass made.
 */
package com.mivotro.newton.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivotro.newton.R;

import java.lang.reflect.Field;

/**
 * 带描边的文字
 */
public class StrokeTextView extends TextView {

    /**
     * 内层字体颜色
     */
    int mInnerColor;
    /**
     * 外层字体颜色
     */
    int mOuterColor;
    /**
     * 是否画边框
     */
    private boolean m_bDrawSideLine = true;

    TextPaint m_TextPaint = getPaint();

    public StrokeTextView(Context context, int outerColor, int innerColor) {
        super(context);
        mInnerColor = innerColor;
        mOuterColor = outerColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // A missing attribute gives 0xFFFFFF, whose alpha byte is 0, so that color draws fully
        // transparent.
        mInnerColor = a.getColor(R.styleable.StrokeTextView_innerStrokeColor, 0xFFFFFF);
        mOuterColor = a.getColor(R.styleable.StrokeTextView_outerStrokeColor, 0xFFFFFF);
        a.recycle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle, int outerStrokeColor, int innerStrokeColor) {
        super(context, attrs, defStyle);
        mInnerColor = innerStrokeColor;
        mOuterColor = outerStrokeColor;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_bDrawSideLine) {

            // 描边
            setTextColorUseReflection(mOuterColor);
            // A 5-pixel stroke with FILL_AND_STROKE and fake bold widens each glyph, so the outer
            // color shows as a rim around the inner text.
            m_TextPaint.setStrokeWidth(5);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(true);
            m_TextPaint.setShadowLayer(1, 0, 0, 0);
            super.onDraw(canvas);

            // 原有的
            setTextColorUseReflection(mInnerColor);
            // The paint persists between passes, so stroke, style, bold and shadow are reset;
            // without this the inner text would also be drawn thick.
            m_TextPaint.setStrokeWidth(0);
            m_TextPaint.setStyle(Paint.Style.FILL);
            m_TextPaint.setFakeBoldText(false);
            m_TextPaint.setShadowLayer(0, 0, 0, 0);
        }

        super.onDraw(canvas);
    }

    /**
     * 设置颜色，使用反射方法
     *
     * @param color
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            // Writes TextView's private mCurTextColor, the color its own drawing applies to the
            // paint, instead of calling setTextColor. Any reflection failure is only printed, and
            // the paint color is still set below.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        m_TextPaint.setColor(color);
    }
}
