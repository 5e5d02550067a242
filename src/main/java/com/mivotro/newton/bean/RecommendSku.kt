/*
 * Holds one recommended sku: a Long id plus name, code and avatar strings.
 */
package com.mivotro.newton.bean

data class RecommendSku(
        val id: Long,
        val name: String,
        val code: String,
        val avatar: String
)
