/*
 * Wraps a single Boolean result, realName, as an immutable value.
 */
package com.mivotro.newton.bean

data class RealNameChecker(
        val realName: Boolean
)
