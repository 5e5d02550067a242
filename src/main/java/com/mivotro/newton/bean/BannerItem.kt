package com.mivotro.newton.bean

/**
 * 首页Banner：type 1 打开网页(url, title)，2 打开SKU详情，3 打开项目详情
 */
data class BannerItem(
        val cover: String,
        val type: Int,
        val url: String,
        val title: String,
        val projectId: Long,
        val skuId: Long,
        val skuName: String,
        val skuCode: String
)
