package com.mivotro.newton.ui.pullable;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivotro.newton.ui.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds a content view in a pull-to-refresh layout, with a StateView over it. Pulling down asks
 * the listener for the start page, pulling up for the page after the last one loaded; the owner
 * ends each request with one of the finishRequest* methods. A failed or empty refresh shows the
 * StateView (image, message, optional action); a successful one hides it.
 *
 * @param <V> the content view
 */
public class PullableViewContainer<V extends View> extends FrameLayout
{
    /**
     * The number of the first page.
     */
    private static int startPageNumber = 1;
    private static int pageSize = 10;
    /**
     * True: the first load runs as a pulled-down refresh, header showing. False: the StateView
     * shows progress while it runs.
     */
    public static boolean isAutoLoadingFirstTime = true;

    private final V contentView;
    private final SmartRefreshLayout refreshLayout;
    private final StateView stateView;
    private final OnRefreshOrLoadMoreListener<V> listener;

    /**
     * The page of the last successful request.
     */
    private int pageNumber = startPageNumber;
    /**
     * The request running now, or null.
     */
    private PullType loadingType;
    private int loadingPage;
    private boolean loadedOnce;

    public PullableViewContainer(Context context, V contentView, OnRefreshOrLoadMoreListener<V> listener)
    {
        super(context);
        this.contentView = contentView;
        this.listener = listener;

        FrameLayout content = new FrameLayout(context);
        content.addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new StateView(context);
        stateView.setVisibility(GONE);
        content.addView(stateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        refreshLayout = new SmartRefreshLayout(context);
        refreshLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(layout -> request(PullType.DOWN));
        refreshLayout.setOnLoadMoreListener(layout -> request(PullType.UP));
        addView(refreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static int getStartPageNumber()
    {
        return startPageNumber;
    }

    public static void setStartPageNumber(int startPageNumber)
    {
        PullableViewContainer.startPageNumber = startPageNumber;
    }

    public static int getPageSize()
    {
        return pageSize;
    }

    public static void setPageSize(int pageSize)
    {
        PullableViewContainer.pageSize = pageSize;
    }

    public V getContentView()
    {
        return contentView;
    }

    public StateView getStateView()
    {
        return stateView;
    }

    public SmartRefreshLayout getRefreshLayout()
    {
        return refreshLayout;
    }

    public void setCanPullDown(boolean canPullDown)
    {
        refreshLayout.setEnableRefresh(canPullDown);
    }

    public void setCanPullUp(boolean canPullUp)
    {
        refreshLayout.setEnableLoadMore(canPullUp);
    }

    private void request(PullType type)
    {
        loadingType = type;
        loadingPage = type == PullType.UP ? pageNumber + 1 : startPageNumber;
        listener.onRefreshOrLoadMore(this, type, loadingPage, pageSize);
    }

    /**
     * The first page, once: as a pulled-down refresh or under the StateView's progress (see
     * isAutoLoadingFirstTime). Does nothing when a request already ran or runs.
     */
    public void loadFirstPage()
    {
        if (loadedOnce || loadingType != null)
        {
            return;
        }
        if (isAutoLoadingFirstTime)
        {
            refreshLayout.autoRefresh();
        }
        else
        {
            stateView.showProgress("加载中...");
            request(PullType.DOWN);
        }
    }

    /**
     * Reloads from the start page, unless a refresh is already running.
     */
    public void refresh()
    {
        if (loadingType == PullType.DOWN)
        {
            return;
        }
        if (stateView.getVisibility() == VISIBLE)
        {
            stateView.showProgress("加载中...");
            request(PullType.DOWN);
        }
        else if (!refreshLayout.autoRefresh())
        {
            request(PullType.DOWN);
        }
    }

    /**
     * Shows the content, hiding the StateView.
     */
    public void setDefaultLayout()
    {
        stateView.setVisibility(GONE);
    }

    /**
     * Ends the request of this type (null counts as DOWN); a success makes its page the current one.
     */
    private void end(PullType type, boolean success)
    {
        PullType ended = type == null ? PullType.DOWN : type;
        if (ended == PullType.UP)
        {
            refreshLayout.finishLoadMore(success);
        }
        else
        {
            refreshLayout.finishRefresh(success);
        }
        if (success && ended == loadingType)
        {
            pageNumber = loadingPage;
        }
        else if (success)
        {
            pageNumber = ended == PullType.UP ? pageNumber + 1 : startPageNumber;
        }
        if (ended == loadingType)
        {
            loadingType = null;
        }
        loadedOnce = true;
    }

    public void finishRequestSuccess(PullType type)
    {
        end(type, true);
        stateView.setVisibility(GONE);
    }

    /**
     * Ends the request as failed and leaves content and StateView as they are.
     */
    public void finishRequestFailure(PullType type)
    {
        end(type, false);
    }

    /**
     * Ends the request; after a refresh the StateView shows the message (a load-more leaves the
     * content as it is).
     */
    public void finishRequest(PullType type, boolean success, String message)
    {
        finishRequest(type, success, 0, message);
    }

    public void finishRequest(PullType type, boolean success, @DrawableRes int imageRes, String message)
    {
        end(type, success);
        if (type != PullType.UP)
        {
            stateView.showErrorImageAndText(imageRes, message);
        }
    }

    public void finishRequestWithAction(PullType type, boolean success, @DrawableRes int imageRes, String message, String actionText, Runnable action)
    {
        end(type, success);
        if (type != PullType.UP)
        {
            stateView.showErrorImageAndTextWithAction(imageRes, message, actionText, action);
        }
    }

    public interface OnRefreshOrLoadMoreListener<V extends View>
    {
        void onRefreshOrLoadMore(PullableViewContainer<V> container, PullType type, int pageNumber, int pageSize);
    }
}
