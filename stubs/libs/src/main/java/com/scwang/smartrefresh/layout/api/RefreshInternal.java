// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): what a header or footer shows.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Called on each state change; finish states carry the request's outcome in success. */
    void onStateChanged(RefreshLayout layout, RefreshState newState, boolean success);
}
