/*
 * Wraps the WeChat open SDK, creating a fresh IWXAPI for each call. isWXAppInstalled only reports
 * the install check. sendPayReq copies each WPayInfo field into a PayReq, registers the appId, and
 * sends the request only if the client is installed. The status constants give callers fixed codes
 * to compare payment results against.
 */
package com.mivotro.newton.utils.pay.wxpay;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public final class WxPay {
    /**
     * 支付状态：成功
     */
    public static final int STATUS_CODE_SUCCEED = 0;

    /**
     * 支付状态：失败
     */
    public static final int STATUS_CODE_FAILED = -1;

    /**
     * 支付状态：取消支付
     */
    public static final int STATUS_CODE_CANCELED = -2;

    private static final String TAG = WxPay.class.getSimpleName();

    private WxPay() {

    }

    /**
     * 检查微信客户端是否已经安装
     *
     * @param context 上下文
     * @return true, 已经安装
     */
    public static boolean isWXAppInstalled(Context context) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        return msgApi.isWXAppInstalled();
    }

    /**
     * @param context  上下文
     * @param wPayInfo 支付信息
     * @return 是否调用成功
     */
    public static boolean sendPayReq(Context context, WPayInfo wPayInfo) {
        PayReq req = new PayReq();
        req.appId = wPayInfo.appId;
        req.nonceStr = wPayInfo.nonceStr;
        req.partnerId = wPayInfo.partnerId;
        req.prepayId = wPayInfo.prepayId;
        // WPayInfo stores the package field as exPackage; PayReq expects it as packageValue.
        req.packageValue = wPayInfo.exPackage;
        req.timeStamp = wPayInfo.timestamp;
        req.sign = wPayInfo.sign;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        boolean isSend;
        // Registers under the payment's own appId before sending, so the request goes out under
        // that appId.
        msgApi.registerApp(wPayInfo.appId);
        if (msgApi.isWXAppInstalled()) {
            isSend = msgApi.sendReq(req);
        } else {
            Log.d(TAG, "WeiXin is not installed");
            isSend = false;
        }
        // True means only that the SDK accepted the request for sending, not that the payment
        // succeeded.
        return isSend;
    }
}
