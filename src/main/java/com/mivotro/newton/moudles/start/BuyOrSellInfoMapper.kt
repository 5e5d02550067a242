/*
 * Unwraps a BuyOrSellInfo response for an RxJava map; a null data throws NullPointerException
 * through the !! assertion.
 */
package com.mivotro.newton.moudles.start

import com.mivotro.newton.bean.BuyOrSellInfo
import com.mivotro.newton.bean.ResponseEntity

import io.reactivex.functions.Function

internal object BuyOrSellInfoMapper : Function<ResponseEntity<BuyOrSellInfo>, BuyOrSellInfo> {
    override fun apply(response: ResponseEntity<BuyOrSellInfo>): BuyOrSellInfo = response.data!!
}
