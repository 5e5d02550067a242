/*
 * Holds one read-only entry; equality and hashCode come from all four fields.
 */
package com.mivotro.newton.bean

data class IntegralDetail(
        val iconUrl: String,
        val breif: String,
        val name: String,
        val state: Int
)
