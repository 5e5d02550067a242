// Stand-in for the shizhefei ViewPagerIndicator (not on Maven Central): a colour bar as wide
// as the text of the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar extends ColorBar {

    private final Indicator indicator;

    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
        this.indicator = indicator;
    }

    @Override
    public int getWidth(int tabWidth) {
        TextView textView = findTextView(indicator.getItemView(indicator.getCurrentItem()));
        if (textView == null || textView.getText() == null) return tabWidth;
        return Math.min(tabWidth, (int) textView.getPaint().measureText(textView.getText().toString()));
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
