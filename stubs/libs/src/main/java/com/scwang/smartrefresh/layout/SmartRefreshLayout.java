// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): a layout around one content view
// that refreshes when the content, scrolled to its top, is pulled down past the header, and
// loads more when, scrolled to its bottom, it is pulled up past the footer.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** How long the finish text stays before the header or footer slides away. */
    private static final int FINISH_DELAY_MS = 300;
    /** A drag moves the content by this share of the finger's way. */
    private static final float DRAG_RATE = 0.5f;

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private final RefreshHeader header;
    private final RefreshFooter footer;
    private final int touchSlop;

    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private RefreshState state = RefreshState.None;

    /** Content offset: > 0 pulled down (header shows), < 0 pulled up (footer shows). */
    private int spinner;
    private float downY;
    private int downSpinner;
    private boolean dragging;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only the ViewGroup here, so srl attributes set in XML, such as the enable
     * switches that SmartRefreshLayout reads, have no effect in this stub.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = headerCreater != null ? headerCreater.createRefreshHeader(context, this) : new ClassicsHeader(context);
        footer = footerCreater != null ? footerCreater.createRefreshFooter(context, this) : new ClassicsFooter(context);
        super.addView(header.getView(), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(footer.getView(), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    /** The one child added from outside is the content. */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Every child added from outside becomes the content, XML children included, and replaces
        // the one before; a RefreshHeader or RefreshFooter view placed inside the layout is
        // therefore taken as content here, while SmartRefreshLayout picks such children out as its
        // header and footer.
        if (content != null) {
            removeView(content);
        }
        content = child;
        super.addView(child, 0, params);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == content) {
                LayoutParams lp = child.getLayoutParams();
                int heightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || lp.height == LayoutParams.WRAP_CONTENT
                        ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(maxChildHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View headerView = header.getView();
        View footerView = footer.getView();
        headerView.layout(0, spinner - headerView.getMeasuredHeight(), width, spinner);
        if (content != null) {
            content.layout(0, spinner, width, spinner + content.getMeasuredHeight());
        }
        footerView.layout(0, height + spinner, width, height + spinner + footerView.getMeasuredHeight());
    }

    private int headerHeight() {
        return Math.max(header.getView().getMeasuredHeight(), header.getView().getMinimumHeight());
    }

    private int footerHeight() {
        return Math.max(footer.getView().getMeasuredHeight(), footer.getView().getMinimumHeight());
    }

    private void moveSpinner(int value) {
        spinner = value;
        requestLayout();
    }

    private void animateSpinner(int to, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (end != null) end.run();
            }
        });
        animator.start();
    }

    private final Runnable collapse = this::collapse;

    private void setState(RefreshState newState, boolean success) {
        state = newState;
        if (!newState.isFooter()) header.onStateChanged(this, newState, success);
        if (!newState.isHeader()) footer.onStateChanged(this, newState, success);
    }

    private boolean busy() {
        return state == RefreshState.Refreshing || state == RefreshState.Loading
                || state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish;
    }

    /** Whether the view, or a shown view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    /** Starts a drag once the finger has moved past the slop towards a pull that is allowed. */
    private boolean startsDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && enableRefresh && !canScroll(content, -1)
                || dy < -touchSlop && enableLoadMore && !canScroll(content, 1)) {
            dragging = true;
            downY = ev.getY();
            downSpinner = spinner;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || busy()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downSpinner = spinner;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startsDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || busy()) return super.onTouchEvent(ev);
        if (!dragging) {
            // A gesture no child took: follow it, it may become a pull.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                downSpinner = spinner;
                return true;
            }
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startsDrag(ev)) return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int value = downSpinner + (int) ((ev.getY() - downY) * DRAG_RATE);
                if (value > 0 && !enableRefresh || value < 0 && !enableLoadMore) value = 0;
                moveSpinner(value);
                if (value > 0) {
                    setState(value >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh, true);
                } else if (value < 0) {
                    setState(-value >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad, true);
                } else {
                    state = RefreshState.None;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    state = RefreshState.None;
                    animateSpinner(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        removeCallbacks(collapse);
        setState(RefreshState.Refreshing, true);
        animateSpinner(headerHeight(), null);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        removeCallbacks(collapse);
        setState(RefreshState.Loading, true);
        animateSpinner(-footerHeight(), null);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Shows the header and starts a refresh, as if pulled; false while another pull runs. */
    @Override
    public boolean autoRefresh() {
        // Unlike SmartRefreshLayout, which auto-refreshes only from the idle state with refresh
        // enabled and first slides the header out after a short delay, this stub also starts while
        // a finish text shows or a pull is under way, and even with refresh turned off, and goes
        // to Refreshing at once.
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) return false;
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish, success);
            postDelayed(collapse, FINISH_DELAY_MS);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish, success);
            postDelayed(collapse, FINISH_DELAY_MS);
        }
        return this;
    }

    private void collapse() {
        animateSpinner(0, () -> {
            if (state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish) {
                setState(RefreshState.None, true);
            }
        });
    }
}
