/*
 * Error consumer for the detail page's refresh or load-more request: it passes the failure and the
 * state view to CommonHttpRequestCallback.onError together with a retry runnable.
 */
package com.mivotro.newton.moudles.start

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer

import io.reactivex.functions.Consumer

/**
 * These fields are public because RefreshOrLoadMoreRetryRunnable reads them to replay the request.
 */
class RefreshOrLoadMoreErrorConsumer(val detailActivity: ProjectDetailActivity, val pullableViewContainer: PullableViewContainer<android.widget.ScrollView>, val pullType: PullType, val pageNum: Int, val pageSize: Int) : Consumer<Throwable>
{
    override fun accept(it: Throwable)
    {
        CommonHttpRequestCallback.onError(
            detailActivity.stateView,
            RefreshOrLoadMoreRetryRunnable(
                this
            )
            ,
            it
        )
    }
}
