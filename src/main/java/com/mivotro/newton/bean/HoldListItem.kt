package com.mivotro.newton.bean

/**
 * 持有列表项。金额单位为分，profitLoss 为万分比，num 为持有的秒数。
 */
data class HoldListItem(
        val skuId: Long,
        val name: String,
        val code: String,
        val avatar: String,
        //持有时长
        val num: Long,
        //现价
        val price: Long,
        //成本价，0 表示没有成本
        val costPrice: Long,
        //盈亏金额
        val profitLossMoney: Long,
        //盈亏比
        val profitLoss: Long,
        //涨跌：1 涨，2 跌，其他 平
        val changeType: Int
)
