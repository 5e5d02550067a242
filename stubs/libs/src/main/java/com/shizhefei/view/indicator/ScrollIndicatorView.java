// Stand-in for the shizhefei ViewPagerIndicator (not on Maven Central): a horizontally
// scrolling row of tabs; with split-auto on, the tabs share the row's width.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout tabs;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private boolean splitAuto;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** With split on, the row fills the view and every tab gets an equal share of it. */
    public void setSplitAuto(boolean split) {
        splitAuto = split;
        setFillViewport(split);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setLayoutParams(tabParams());
        }
        tabs.getLayoutParams().width = split ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    private LinearLayout.LayoutParams tabParams() {
        return splitAuto
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        buildTabs();
    }

    private void buildTabs() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            FrameLayout holder;
            View old = null;
            if (i < tabs.getChildCount()) {
                holder = (FrameLayout) tabs.getChildAt(i);
                old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
            } else {
                holder = new FrameLayout(getContext());
                tabs.addView(holder, tabParams());
            }
            final int position = i;
            holder.setOnClickListener(v -> {
                int pre = currentItem;
                setCurrentItem(position, true);
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(getItemView(position), position, pre);
            });
            View view = adapter.getView(i, old, holder);
            if (view != old) {
                holder.removeAllViews();
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                holder.addView(view, lp);
            }
        }
        while (tabs.getChildCount() > count) tabs.removeViewAt(count);
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        scrollPosition = currentItem;
        scrollOffset = 0;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View view = getItemView(i);
            if (view == null) continue;
            view.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                float percent = i == scrollPosition ? 1 - scrollOffset : i == scrollPosition + 1 ? scrollOffset : 0;
                onTransitionListener.onTransition(view, i, percent);
            }
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = tabs.getChildCount();
        if (count == 0) {
            currentItem = Math.max(0, item);
            return;
        }
        currentItem = Math.max(0, Math.min(item, count - 1));
        scrollPosition = currentItem;
        scrollOffset = 0;
        updateTabs();
        final View tab = tabs.getChildAt(currentItem);
        post(() -> {
            int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            if (anim) smoothScrollTo(x, 0); else scrollTo(x, 0);
        });
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        updateTabs();
    }

    @Override
    public OnTransitionListener getOnTransitionListener() {
        return onTransitionListener;
    }

    @Override
    public View getItemView(int position) {
        if (position < 0 || position >= tabs.getChildCount()) return null;
        ViewGroup holder = (ViewGroup) tabs.getChildAt(position);
        return holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        updateTabs();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || tabs.getChildCount() == 0) return;
        View from = tabs.getChildAt(Math.min(scrollPosition, tabs.getChildCount() - 1));
        View to = scrollPosition + 1 < tabs.getChildCount() ? tabs.getChildAt(scrollPosition + 1) : from;
        float centre = from.getLeft() + from.getWidth() / 2f
                + (to.getLeft() + to.getWidth() / 2f - from.getLeft() - from.getWidth() / 2f) * scrollOffset;
        int tabWidth = (int) (from.getWidth() + (to.getWidth() - from.getWidth()) * scrollOffset);
        int width = scrollBar.getWidth(tabWidth);
        int height = scrollBar.getHeight(getHeight());
        View bar = scrollBar.getSlideView();
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        int save = canvas.save();
        canvas.translate(tabs.getLeft() + centre - width / 2f, getHeight() - height);
        bar.draw(canvas);
        canvas.restoreToCount(save);
    }
}
