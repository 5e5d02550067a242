package com.mivotro.newton.view;

import android.content.Context;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;

/**
 * A colour bar as wide as the selected tab's text plus extra px, at most the tab's width.
 */
public class TextWidthBar extends TextWidthColorBar {

    private final int extra;

    public TextWidthBar(Context context, Indicator indicator, int color, int height, int extra) {
        super(context, indicator, color, height);
        this.extra = extra;
    }

    @Override
    public int getWidth(int tabWidth) {
        return Math.min(tabWidth, super.getWidth(tabWidth) + extra);
    }
}
