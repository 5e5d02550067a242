package com.mivotro.newton.bean

/**
 * SKU的基本信息、个人介绍与上次成交价格（分）
 */
data class SkuDetail(
        val skuId: Long,
        val name: String,
        val code: String,
        val lastPrice: Long,
        val summary: String
)
