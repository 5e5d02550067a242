package com.mivotro.newton.moudles.start

import com.mivotro.newton.CommonHttpRequestCallback
import io.reactivex.functions.Consumer

/**
 * An Rx error callback that hands every throwable to the shared CommonHttpRequestCallback.onError
 * handler.
 */
object HoldListErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        CommonHttpRequestCallback.onError(throwable)
    }
}
