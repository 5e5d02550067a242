/*
 * Does exact decimal arithmetic on numbers given as text and returns plain notation without
 * exponents. The inputs are parsed with BigDecimal, so null or non-numeric text throws.
 */
package com.mivotro.newton.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 说明：以字符串表示的十进制数的精确运算
 */
public class DecimalUtils {

    /**
     * "12.34" × "100" gives "1234.00".
     */
    public static String multiply(String a, String b) {
        // The scale of the product is the sum of the inputs' scales: 2 + 0 gives "1234.00".
        return new BigDecimal(a).multiply(new BigDecimal(b)).toPlainString();
    }

    /**
     * Two decimals, rounded half up: "1234" ÷ "100.00" gives "12.34", "-5" ÷ "100.00" gives "-0.05".
     */
    public static String divide(String a, String b) {
        // Divides to two decimals, rounding half up; a divisor of zero throws ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * "0.30" + "12.00" gives "12.30".
     */
    public static String add(String a, String b) {
        return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
    }

    /**
     * 最后一位是否为0："12300" 为 true，"1234" 为 false
     */
    public static boolean isLastZero(String number) {
        return number != null && number.endsWith("0");
    }
}
