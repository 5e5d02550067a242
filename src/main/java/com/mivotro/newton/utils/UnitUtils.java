/*
 * Formats counts for display, either shortened with Chinese magnitude units or grouped with
 * thousands separators.
 */
package com.mivotro.newton.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/***
 * 说明：单位转换
 */
public class UnitUtils {

    public static String number2Money(long number, int digit) {
        String amount = "";
        int length = String.valueOf(number).length();
        if (length > 4) {
            // Numbers with 5 to 8 digits are divided by 10^4 and tagged 万, and longer ones by 10^8
            // and tagged 亿. Decimals are truncated to the given digits: 123456 with digit 1 gives
            // 12.3456 and then "12.3万".
            double result = number / Math.pow(10, length > 8 ? 8 : 4);
            amount = String.valueOf(new BigDecimal(result).setScale(digit, BigDecimal.ROUND_DOWN).doubleValue()) + (length > 8 ? "亿" : "万");
        } else {
            amount = String.valueOf(number);
        }
        return amount;
    }

    public static String number2Money(long number) {
        return number2Money(number, 1);
    }

    public static String number2thousand(long number) {
        // 1234567 gives "1,234,567".
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return decimalFormat.format(number);
    }
}
