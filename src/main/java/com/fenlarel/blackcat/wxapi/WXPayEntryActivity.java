/*
 * Receives WeChat Pay results: onCreate builds an IWXAPI and hands it the launching intent, and
 * later intents go to the same API object, which calls back onResp. For pay responses it shows a
 * toast for cancel, failure or success, posts the error code on the EventBus under the tag
 * wx_recharge_success, and then finishes.
 */
package com.fenlarel.blackcat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mivotro.newton.MyApplication;
import com.mivotro.newton.utils.pay.wxpay.WxPayResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

/**
 * 微信支付结果获取页面
 */
public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI api;

    private void handleIntent(Intent intent) {
        // Builds the API with the app ID from MyApplication; onNewIntent uses api directly, so it
        // relies on this having run first in onCreate.
        api = WXAPIFactory.createWXAPI(this, MyApplication.Companion.getWXAPPID());
        if(api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the most recent delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp() errCode = " + resp.errCode);
        // 5: pay-by-WeChat response type
        if (resp.getType() == 5) {
            Log.d(TAG, "pay respond");
            if (resp.errCode == -2) {
                Toast.makeText(this, "您取消了微信支付", Toast.LENGTH_LONG).show();
            } else if (resp.errCode == -1) {
                Toast.makeText(this, "微信支付失败", Toast.LENGTH_LONG).show();
            } else if (resp.errCode == 0) {
                Toast.makeText(this, "微信支付成功", Toast.LENGTH_LONG).show();
            }
            // This is posted for every pay response, including codes other than 0, -1 and -2,
            // which get no toast.
            EventBus.getDefault().post(new WxPayResult().statusCode(resp.errCode), "wx_recharge_success");
            finish();
        }
    }
}
