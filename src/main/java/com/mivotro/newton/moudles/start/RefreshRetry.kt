/*
 * Runnable that, when run, calls the activity's onRefreshOrLoadMore with the container, pull type
 * and paging values stored in its RefreshPredicate.
 */
package com.mivotro.newton.moudles.start

internal class RefreshRetry(private val filter: RefreshPredicate) : Runnable {

    override fun run() {
        filter.activity.onRefreshOrLoadMore(filter.pullableViewContainer, filter.pullType, filter.pageNum, filter.pageSize)
    }
}
