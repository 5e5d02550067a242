package com.mivotro.newton.moudles.start

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.bean.HoldListItem
import com.mivotro.newton.bean.ListResponseEntity3
import io.reactivex.functions.Predicate

/**
 * An Rx predicate that passes a ListResponseEntity3 of HoldListItem downstream only when
 * CommonHttpRequestCallback.filter accepts it. Rejected responses never reach the subscriber.
 */
object HoldListFilter : Predicate<ListResponseEntity3<HoldListItem>> {
    override fun test(response: ListResponseEntity3<HoldListItem>) = CommonHttpRequestCallback.filter(response)
}
