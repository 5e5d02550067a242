package com.mivotro.newton.utils.pay.wxpay;

import java.io.Serializable;

/**
 * 微信支付信息
 */
public final class WPayInfo implements Serializable {
    /**
     * 编号
     */
    public String code;
    /**
     * 描述信息
     */
    public String message;

    /**
     * 应用id
     */
    public String appId;

    /**
     * 商户号
     */
    public String partnerId;

    /**
     * 预支付交易会话ID
     */
    public String prepayId;

    /**
     * 拓展字段
     */
    public String exPackage;

    /**
     * 签名
     */
    public String sign;

    /**
     * 时间戳
     */
    public String timestamp;

    /**
     * 随机数列，长度请小于32位
     */
    public String nonceStr;
}
