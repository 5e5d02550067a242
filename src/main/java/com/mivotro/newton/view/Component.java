/*
 * Describes one view to place relative to another. The view is given either as a ready View or as
 * a layout ID, together with an anchor side, an alignment along that side and x/y offsets.
 * Instances come only from the obtain factories and are configured by chained setters that return
 * the same object; the getters expose the result.
 */
package com.mivotro.newton.view;

import android.view.View;

public final class Component {

    /**
     * Anchor values use the low hex digit and fit values the next one, so the two sets never
     * overlap.
     */
    public static final int ANCHOR_LEFT = 0X01;//附着View的左边
    public static final int ANCHOR_TOP = 0X02;//附着View的顶部
    public static final int ANCHOR_RIGHT = 0X03;//附着View的右边
    public static final int ANCHOR_BOTTOM = 0X04;//附着View的底部
    public static final int ANCHOR_OVER = 0X05;//附着View的表面

    public static final int FIT_START = 0X10;
    public static final int FIT_CENTER = 0X20;
    public static final int FIT_END = 0X30;

    private View view;
    private int layoutId;
    private int anchor;
    private int fitPosition;
    private int xOffset;
    private int yOffset;

    private Component() {
    }

    /**
     * Only one source is set: a View leaves layoutId at 0, and a layout ID leaves view null.
     */
    public static Component obtain(View view) {
        Component component = new Component();
        component.view = view;
        return component;
    }

    public static Component obtain(int layoutId) {
        Component component = new Component();
        component.layoutId = layoutId;
        return component;
    }

    public Component anchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public Component fitPosition(int fitPosition) {
        this.fitPosition = fitPosition;
        return this;
    }

    public Component xOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public Component yOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public View getView() {
        return view;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getFitPosition() {
        return fitPosition;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }
}
