package com.mivotro.newton.bean

/**
 * 用户收益排行的一项：earning 为收益率（%），money 为收益（元），按服务器给出的文字显示
 */
data class TopInfo2(
        val avatar: String,
        val name: String,
        val earning: String,
        val money: String,
        val changeType: Int
)
