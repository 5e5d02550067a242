/*
 * Immutable wrapper around a single string, with equality and copy generated from that value.
 */
package com.mivotro.newton.bean

data class SinaH5Bean(
    val redirectUrl: String //H5跳转url
)
