/*
 * Holds one message record with string timestamps, title, content, link, and related project and
 * sku ids.
 */
package com.mivotro.newton.bean

data class MyMessage(
        val id: Int,
        val createTime: String,
        val updateTime: String,
        val title: String,
        val pushContent: String,
        val linkUrl: String,
        val projectId: Int,
        val skuId: Int,
        val pushType: Int,
        val type: Int,
        val state: Int
)
