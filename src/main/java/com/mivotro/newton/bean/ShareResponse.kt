package com.mivotro.newton.bean

/**
 * 分享信息，details 为HTML
 */
data class ShareResponse(
        val title: String,
        val details: String,
        val picUrl: String,
        val shareUrl: String
)
