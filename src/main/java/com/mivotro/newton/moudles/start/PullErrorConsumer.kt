/*
 * Adapts the shared request error handler to an RxJava error consumer, passing the container and
 * pull type fixed at construction along with each Throwable.
 */
package com.mivotro.newton.moudles.start

import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer

import io.reactivex.functions.Consumer

internal class PullErrorConsumer(val container: PullableViewContainer<*>, val type: PullType) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        com.mivotro.newton.CommonHttpRequestCallback.onError(container, type, t)
    }
}
