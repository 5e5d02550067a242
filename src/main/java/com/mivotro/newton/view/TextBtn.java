/*
 * Customizes the button built by the base header TextBtn: a fixed label, the main color for the
 * first three color states and tv_hint for the fourth, a text size from a dimension, and a
 * negative right padding.
 */
package com.mivotro.newton.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivotro.newton.R;
import com.mivotro.newton.ui.base.UIUtil;

/**
 * 显示文字的按钮
 */
public class TextBtn extends com.mivotro.newton.ui.base.TextBtn {

    @Override
    public Button onCreateView(RelativeLayout headView) {
        Context context = headView.getContext();
        Button btn = super.onCreateView(headView);
        btn.setText("提交");
        btn.setTextColor(UIUtil.newColorStateList(
                context.getResources().getColor(R.color.main),
                context.getResources().getColor(R.color.main),
                context.getResources().getColor(R.color.main),
                context.getResources().getColor(R.color.tv_hint)));
        // getDimension already returns pixels, hence the PX unit.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp750_32));
        btn.setPadding(0,0,-100,0);
        return btn;
    }
}
