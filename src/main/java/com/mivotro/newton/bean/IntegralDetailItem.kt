/*
 * Holds one read-only record whose time and score are strings, not numbers.
 */
package com.mivotro.newton.bean

data class IntegralDetailItem(
        val createTime: String,
        val score: String,
        val scoreName: String
)
