package com.mivotro.newton.bean

/**
 * 委托列表项。金额单位为分；state 1 表示委托中，可以撤单。
 */
data class OrderListItem(
        val applyId: Long,
        val name: String,
        val code: String,
        val skuPicUrl: String,
        val state: Int,
        val stateStr: String,
        //委托价格
        val price: Long,
        //委托数量
        val num: Long,
        //成交价格
        val transactionPrice: Long,
        //成交数量
        val useNum: Long,
        val createTime: String
)
