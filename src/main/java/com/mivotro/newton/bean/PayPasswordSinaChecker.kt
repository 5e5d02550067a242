/*
 * Wraps a single Boolean result, setPayPassword, as an immutable value.
 */
package com.mivotro.newton.bean

data class PayPasswordSinaChecker(
        val setPayPassword: Boolean
)
