/*
 * Wraps a single Boolean result, payPassword, as an immutable value.
 */
package com.mivotro.newton.bean

data class PayPasswordBCChecker(
        val payPassword: Boolean
)
