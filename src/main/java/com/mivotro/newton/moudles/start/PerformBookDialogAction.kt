/*
 * A function object that takes the book-project dialog, dismisses it and opens TradeActivity for
 * the detail activity's current SKU, passing a computed count and the constant 2.
 */
package com.mivotro.newton.moudles.start

import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.ExchangeInfo

class PerformBookDialogAction(private val detailActivity: ProjectDetailActivity, private val exchangeInfo: ExchangeInfo) : (BookProjectDialog) -> Unit
{
    override fun invoke(bookProjectDialog: BookProjectDialog)
    {
        bookProjectDialog.dismiss()

        // The count is how far userNumber falls short of projectExchangeTime, otherwise 1:
        // userNumber 3 and projectExchangeTime 5 give 2, and userNumber 5 or more gives 1.
        val count = if (exchangeInfo.userNumber - exchangeInfo.projectExchangeTime < 0)
            Math.abs(exchangeInfo.userNumber - exchangeInfo.projectExchangeTime) else 1L

        // skuBean must be non-null here, or the !! throws NullPointerException.
        TradeActivity.start(
            detailActivity.me(),
            BaseSkuInfo(
                detailActivity.skuBean!!.skuId,
                detailActivity.skuBean!!.name,
                detailActivity.skuBean!!.code
            ),
            count,
            2
        )
    }
}
