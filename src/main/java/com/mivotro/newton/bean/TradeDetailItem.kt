/*
 * Immutable record of one trade entry; price and time stay strings, while priceColour is a raw
 * Int.
 */
package com.mivotro.newton.bean

data class TradeDetailItem(
    val createTime: String,
    val id: Long,
    val price: String,
    val priceColour: Int,
    val title: String,
    val typeName: String
)
