package com.mivotro.newton.utils;

import java.util.regex.Pattern;

/**
 * 说明：输入校验
 */
public class Checker {

    /**
     * 中国大陆手机号：1开头，第二位3-9，共11位
     */
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 固定电话：区号（0开头3-4位）加7-8位号码，中间可有"-"
     */
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

    /**
     * 字母（含汉字）、数字、下划线以外的字符
     */
    private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}_]");

    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && CHINA_MOBILE.matcher(phone).matches();
    }

    /**
     * 手机号或固定电话
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && (CHINA_MOBILE.matcher(phone).matches() || LANDLINE.matcher(phone).matches());
    }

    /**
     * True when text holds a character other than a letter, a digit or "_", e.g. "a b" or "a!".
     */
    public static boolean isSpecialCharacters(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }
}
