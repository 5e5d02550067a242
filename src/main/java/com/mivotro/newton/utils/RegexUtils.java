package com.mivotro.newton.utils;

/**
 * 说明：正则相关
 */
public class RegexUtils {

    /**
     * 隐藏手机号中间4位："13812345678" 变为 "138****5678"。Text that is not an 11-digit number is
     * returned unchanged.
     */
    public static String hidePhoneNumber(String phone) {
        if (phone == null) {
            return null;
        }
        return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }
}
