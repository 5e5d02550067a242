/*
 * Immutable search result pairing a code and name with a numeric Long sku id, compared by value.
 */
package com.mivotro.newton.bean

data class SearchSkuData(val code: String, val name: String, val skuId: Long)
