package com.mivotro.newton.bean

/**
 * 项目列表项。tags 为 "文字,#RRGGBB" 以 ";" 连接的字符串；state 2 表示已抢光。
 */
data class ProjectItem(
        val id: Long,
        val skuId: Long,
        val name: String,
        val subtitle: String,
        val describe: String,
        val indexPicUrl: String,
        val state: Int,
        val tags: String,
        val num: Int,
        val useNum: Int
)
