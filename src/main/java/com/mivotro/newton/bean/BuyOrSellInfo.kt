package com.mivotro.newton.bean

/**
 * 买卖页面的行情、五档买卖盘和首发限购信息。金额单位为分，时长单位为秒。
 */
data class BuyOrSellInfo(
        val name: String,
        val code: String,
        val picUrl: String,
        //现价
        val currentPrice: Long,
        //涨跌额
        val changeSum: Long,
        //涨跌幅（万分比）
        val changeRatio: Long,
        //涨跌：1 涨，2 跌，其他 平
        val changType: Int,
        //跌停价
        val limitDown: Long,
        //涨停价
        val limitUp: Long,
        //涨跌停幅度，0 表示没有涨跌停限制
        val range: Int,
        //手续费比例（万分之xx）
        val poundage: Long,
        //是否处于首批发行，可按发行价直接购买
        val isStockCanBuy: Boolean,
        //发行价
        val stockPrice: Long,
        //首批发行剩余时长
        val stockNum: Int,
        //首批发行每人限购时长
        val stockMaxNum: Int,
        //首批发行当前用户还可购买的时长
        val stockLimitNum: Int,
        //当前用户可转卖的时长
        val targetNum: Long,
        //买盘
        val buyApply: List<BuyApplyBean>,
        //卖盘
        val sellApply: List<SellApplyBean>
) {
    /**
     * 买盘一档；price 0 的档位显示为 "--"
     */
    data class BuyApplyBean(val price: Int, val num: Int, val type: Int = 0)

    /**
     * 卖盘一档；price 0 的档位显示为 "--"
     */
    data class SellApplyBean(val price: Int, val num: Int, val type: Int = 0)
}
