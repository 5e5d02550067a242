/*
 * Head-bar strategy that creates a transparent, text-only "提交" button for the RelativeLayout
 * header.
 */
package com.mivotro.newton.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class TextBtn implements IHeadViewStrategy<Button>
{
    @Override
    public Button onCreateView(RelativeLayout headView)
    {
        Context c = headView.getContext();
        Button btn = new Button(c);
        btn.setText("提交");
        btn.setBackgroundColor(Color.TRANSPARENT);
        // UIUtil.newColorStateList gets four colours, and the first three are the same, so only
        // one case shows a different text colour.
        btn.setTextColor(UIUtil.newColorStateList(0xff00ff00, 0xff00ff00, 0xff00ff00, 0xff888888));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The width is fixed at 60dp, converted to pixels for this context. The height wraps the
        // text.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                UIUtil.dip2px(c, 60), ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(params);
        return btn;
    }
}
