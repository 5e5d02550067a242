/*
 * Sends a payment request string from the server to either the Alipay wrapper or the WeChat pay
 * wrapper. Alipay gets the raw string and pays on a background thread. For WeChat the string is
 * parsed with Gson into WPayInfo, the client install is checked, and only then is the request
 * sent, with failures logged rather than thrown.
 */
package com.mivotro.newton.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mivotro.newton.utils.pay.alipay.Alipay;
import com.mivotro.newton.utils.pay.wxpay.WPayInfo;
import com.mivotro.newton.utils.pay.wxpay.WxPay;
import com.google.gson.Gson;

public class PayUtils {

    private static final String TAG = "PayUtils";

    /**
     * 检查微信客户端是否已经安装
     *
     * @param context 上下文
     */
    public static boolean isWXAppInstalled(Activity context) {
        return WxPay.isWXAppInstalled(context);
    }

    /**
     * 使用支付宝SDK进行付款
     *
     * @param info     由服务端返回的信息
     * @param activity 当前Activity
     */
    public static void aliPay(String info, Activity activity) {
        Alipay alipay = new Alipay();
        alipay.pay(activity, info);
    }

    /**
     * 使用微信SDK进行付款
     *
     * @param info            由服务端返回的信息
     * @param context         当前Activity
     */
    public static void wxPay(final String info, Context context) {
        try {
            // Gson returns null for empty input, which the null check skips silently; malformed
            // JSON throws and is caught below.
            WPayInfo wPayInfo = new Gson().fromJson(info, WPayInfo.class);
            if (wPayInfo != null) {
                if (WxPay.isWXAppInstalled(context)) {
                    // sendPayReq checks the install again itself; its boolean result is not used
                    // here.
                    WxPay.sendPayReq(context, wPayInfo);
                } else {
                    //没有安装微信
                    Toast.makeText(context, "抱歉，您的手机未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any parse or SDK exception ends here, so the caller gets no failure signal.
            Log.e(TAG, "performPayByUpay()", e);
        }
    }
}
