/*
 * Wraps an inflated or given view in a transparent Dialog that fills the screen width, wraps its
 * content height and sits toward the bottom of the screen. Every constructor sets the view first
 * and then calls init, which builds the dialog and its window settings. show and dismiss just
 * forward to that dialog.
 */
package com.mivotro.newton.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivotro.newton.R;

public class BottomDialog {

    protected Dialog dialog;
    protected View view;
    protected Activity activity;
    private Window window;
    /**
     * Window animation style; the second constructor can replace it, and -1 turns animation off.
     */
    int resId = R.style.main_menu_animstyle;

    private static final String TAG = "BottomDialog";

    WindowManager.LayoutParams wl;

    public BottomDialog(Activity activity, int layoutId) {
        this.activity = activity;
        this.view = LayoutInflater.from(activity).inflate(layoutId, null);
        init();
    }

    public BottomDialog(Activity activity, int layoutId,int idResStyle) {
        // resId is assigned before init runs, since init reads it.
        this.resId = idResStyle;
        this.activity = activity;
        this.view = LayoutInflater.from(activity).inflate(layoutId, null);
        init();
    }

    public BottomDialog(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        init();
    }

    private void init() {
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        window = dialog.getWindow();

        if(resId != -1){
            window.setWindowAnimations(resId);
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = 0; // x小于0左移，大于0右移
        // A positive y moves the window down, so using the full display height pushes it toward
        // the bottom edge.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置窗口的高不需要变
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The edited attributes take effect only once they are handed back to the dialog here.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public View getContentView(){
        return view;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

}
