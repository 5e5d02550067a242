/*
 * Carries a single newUser flag from the verify-code response; with no setter, the flag stays
 * false unless something writes the field directly.
 */
package com.mivotro.newton.bean;

/**
 * 获取验证码请求的响应数据
 */
public class GetVerifyCodeResponseData {

    /**
     * 如果是新用户，则为true
     */
    private boolean newUser;

    public boolean isNewUser() {
        return newUser;
    }
}
