/*
 * Retries a refresh or load-more by calling onRefreshOrLoadMore with the error consumer's stored
 * arguments.
 */
package com.mivotro.newton.moudles.start

class RefreshOrLoadMoreRetryRunnable(private val consumer: RefreshOrLoadMoreErrorConsumer) : Runnable
{
    override fun run()
    {
        consumer.detailActivity.onRefreshOrLoadMore(
            consumer.pullableViewContainer,
            consumer.pullType,
            consumer.pageNum,
            consumer.pageSize
        )
    }
}
