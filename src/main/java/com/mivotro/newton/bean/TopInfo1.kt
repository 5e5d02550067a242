package com.mivotro.newton.bean

/**
 * 排行榜（涨幅、热度、成交额）的一项。changeRatio、turnoverRate 为万分比，closePrice 单位为分，turnover 单位为元。
 */
data class TopInfo1(
        val id: Long,
        val name: String,
        val code: String,
        val avatar: String,
        val summary: String,
        val changeRatio: Long,
        val changeType: Int,
        val turnoverRate: Long,
        val turnover: Long,
        val closePrice: Long
)
