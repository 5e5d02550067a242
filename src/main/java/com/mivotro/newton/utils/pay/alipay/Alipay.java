/*
 * Runs an Alipay payment on a new worker thread, because PayTask.pay blocks, then sends the result
 * string to a handler bound to the main looper. The handler wraps the string in a PayResult, shows
 * a toast chosen by its status, and posts the PayResult on the default EventBus under the
 * "sli_recharge_success" tag. Each pay call creates its own handler, which holds only a weak
 * reference to the activity, so the toast is skipped once the activity is gone or finishing.
 */
package com.mivotro.newton.utils.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

/**
 * 支付宝支付
 */
public final class Alipay {
    /**
     * Message what codes that AlipayHandler switches on to tell a pay result from a check result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public Alipay() {

    }

    public void pay(final Activity activity, final String info) {
        // 构造PayTask 对象
        // 调用支付接口，获取支付结果
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks this worker thread until the SDK returns the result string, which is why
                // the call runs off the main thread.
                String result = alipay.pay(info, true);
                // The handler is built here on the worker thread but targets the main looper, so
                // the toast and the EventBus post run on the UI thread.
                Message msg = Message.obtain(new AlipayHandler(activity), SDK_PAY_FLAG, result);
                msg.sendToTarget();
            }
        };
        //必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final class AlipayHandler extends Handler {

        /**
         * A weak reference so a pending message does not keep a closed activity in memory.
         */
        private WeakReference<Activity> activityWR;

        private AlipayHandler(Activity activity) {
            // The main looper is passed explicitly because this constructor runs on the worker
            // thread, which has no looper of its own.
            super(Looper.getMainLooper());
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // TextUtils.equals accepts null, so a missing status falls through to the
                    // failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Activity activity = activityWR.get();
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为8000则代表正在处理中，支付结果为未知
                        Activity activity = activityWR.get();
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // 9000—订单支付成功8000—正在处理中4000—订单支付失败6002—网络连接
                        // 6002—网络链接异常6001—用户中途取消其它—其它原因导致支付失败
                        Activity activity = activityWR.get();
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Posted after every status, not only success, so subscribers must check the
                    // status themselves.
                    EventBus.getDefault().post(payResult,
                            "sli_recharge_success");
                    break;
                }

                case SDK_CHECK_FLAG: {
                    Activity activity = activityWR.get();
                    if (activity != null && !activity.isFinishing()) {
                        // String concatenation prints "null" when msg.obj is absent.
                        Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
}
