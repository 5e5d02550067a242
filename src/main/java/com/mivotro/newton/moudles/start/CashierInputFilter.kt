package com.mivotro.newton.moudles.start

import android.text.InputFilter
import android.text.Spanned

/**
 * Input of an amount of money: digits with at most one dot and two decimals, no larger than
 * [maxValue].
 */
class CashierInputFilter(private val maxValue: Int = Int.MAX_VALUE) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        if (!Regex("\\d*(\\.\\d{0,2})?").matches(result) || result.startsWith(".")) return ""
        return if ((result.toDoubleOrNull() ?: 0.0) > maxValue) "" else null
    }
}
