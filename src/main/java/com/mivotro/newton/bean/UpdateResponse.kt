package com.mivotro.newton.bean

/**
 * 版本更新：type "1" 或空表示无更新，"2" 为可选更新（每个版本提示一次），其他为强制更新
 */
data class UpdateResponse(
        val type: String,
        val version: String,
        val url: String,
        val content: String
)
