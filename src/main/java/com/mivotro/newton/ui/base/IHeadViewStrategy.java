/*
 * Strategy that builds one header view from its RelativeLayout bar.
 */
package com.mivotro.newton.ui.base;

import android.view.View;
import android.widget.RelativeLayout;

public interface IHeadViewStrategy<V extends View>
{
    V onCreateView(RelativeLayout headBar);
}
