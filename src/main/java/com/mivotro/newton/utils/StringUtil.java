package com.mivotro.newton.utils;

/**
 * 说明：字符串工具
 */
public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
