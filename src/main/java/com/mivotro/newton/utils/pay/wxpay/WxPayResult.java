/*
 * Holds the outcome code of a WeChat payment; statusCode(int) sets it and returns the same object
 * so calls can be chained, while the plain setter returns nothing.
 */
package com.mivotro.newton.utils.pay.wxpay;

/**
 * 微信支付结果：statusCode 0 成功，-1 失败，-2 取消
 */
public class WxPayResult {
    private int statusCode;

    public WxPayResult statusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "WxPayResult{statusCode=" + statusCode + '}';
    }
}
