// Stand-in for the shizhefei ViewPagerIndicator (not on Maven Central): the bar an indicator
// draws under its selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    View getSlideView();

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);
}
