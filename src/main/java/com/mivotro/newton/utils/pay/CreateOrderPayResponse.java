/*
 * Models the create-order response, whose attach string is handed to the payment SDK.
 */
package com.mivotro.newton.utils.pay;

/**
 * 创建充值订单的响应
 */
public class CreateOrderPayResponse {

    /**
     * 订单数据：attach 为交给支付SDK的内容（微信为支付参数的JSON，支付宝为签名后的订单串）
     */
    public static class DataEntity {
        private String attach;

        public String getAttach() {
            return attach;
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }
    }
}
