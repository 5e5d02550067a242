/*
 * Holds one coupon for a single SKU, with dates kept as raw strings rather than parsed values.
 */
package com.mivotro.newton.bean

/**
 * Because state is a var, changing it alters equals and hashCode results.
 */
data class Coupon(
        val describe: String,
        val endDate: String,
        val id: Long,
        val name: String,
        val num: Int,
        val skuAvatar: String,
        val skuCode: String,
        val skuId: Long,
        val skuName: String,
        val skuNum: Int,
        val startDate: String,
        var state: Int,
        val useNum: Int
)
