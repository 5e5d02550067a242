/*
 * Receives JPush broadcasts, logs their extras, and acts on two of them. A registration tags the
 * device by build type, stores the registration id through PushUtils and starts the token upload
 * check. An opened notification has its JSON extra parsed into a string map and routed to a
 * screen. ananzylePushMessageByReceive maps the payload's targetParam code to a TargetParam,
 * checks H5 links with isWebUrl and requires a logged-in user for project and SKU targets. Other
 * actions are only logged.
 */
package com.mivotro.newton.utils.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivotro.newton.bean.BaseSkuInfo;
import com.mivotro.newton.bean.MyBookProject;
import com.mivotro.newton.log.Logger;
import com.mivotro.newton.manager.UserManager;
import com.mivotro.newton.moudles.start.MessageActivity;
import com.mivotro.newton.moudles.start.MyBookProjectDetailActivity;
import com.mivotro.newton.moudles.start.MyTradeActivity;
import com.mivotro.newton.moudles.start.ProjectDetailActivity;
import com.mivotro.newton.moudles.start.SkuDetailActivity;
import com.mivotro.newton.moudles.start.WebViewActivity;
import com.mivotro.newton.utils.Environment;
import com.mivotro.newton.utils.push.PushUtils;
import com.mivotro.newton.utils.push.bean.JPushNotificationParam;
import com.mivotro.newton.utils.push.bean.TargetParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接收极光推送消息并处理
 *
 */
public class JGReceiver extends BroadcastReceiver {
    /**
     * The log tag is the ehome prefix followed by the simple class name.
     */
    private static final String TAG = "ehome" + JGReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every action before dispatch, so each broadcast is logged in full
        // whatever its type.
        Logger.e(TAG, "[JGReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.e(TAG, "------------++++++++++++[JGReceiver] 接收Registration Id : " + regId);
            //send the Registration Id to your server...
            Logger.e(TAG, "所处环境============="+Environment.getInstance().isApkDebugable());
            // setJgToken runs before checkAndUpLoadPushToken, so the id is stored before the
            // upload check starts, and tagging comes first of all.
            setTags(context);
            PushUtils.setJgToken(regId);
            PushUtils.checkAndUpLoadPushToken();
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.d(TAG, "[JGReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // Custom messages are only logged, and returning here ends handling for this
            // broadcast.
            return;
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logger.d(TAG, "[JGReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(extra,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            Logger.d(TAG, "[JGReceiver] 用户点击打开了通知:" + extra);
            Gson gson = new Gson();
            // Gson returns null for a null or empty extra string, which the null check below
            // catches. The TypeToken keeps the generic String-to-String type that a plain class
            // literal would lose to erasure.
            Map<String, String> map = gson.fromJson(extra,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            if (map != null) {
                ananzylePushMessageByReceive(context, map);
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Logger.d(TAG, "[JGReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger.w(TAG, "[JGReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.d(TAG, "[JGReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Known non-string keys are read with their own typed getter, because Bundle.getString
        // returns null for a value stored as an int or a boolean.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is skipped entirely and leaves no line for this key in the
                // output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each JSON field becomes its own line prefixed with the outer EXTRA key; for
                    // extra {"a":"1"} the line reads key:cn.jpush.android.EXTRA, value: [a - 1].
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and this key adds nothing to the output, while the
                    // loop carries on with the remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Description:
     * 分析推送的内容
     */
    public static void ananzylePushMessageByReceive(Context context, Map<String, String> map) {

        // Guards direct callers; onReceive already skips a null map.
        if (map == null) {
            Log.d(TAG, "收到的推送信息无效");
            return;
        }

        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = map.get(key);
            Log.d(TAG, "推送数据：" + key + "/" + value);
        }


        String actionType = map.get("actionType");
        // targetParam holds a TargetParam code: "5" selects PURSE_DETAIL, while "1" (OPEN_APP) and
        // any unknown code fall through every branch and start nothing.
        String targetParam = map.get("targetParam");
        String notificationParamStr = map.get("notificationParam");
        Gson gson = new Gson();
        // Only the RESERVE_DETAIL, PROJECT and SKU branches read notificationParam. A push of those
        // targets without it is invalid and ignored, as an unknown target is.
        JPushNotificationParam notificationParam = gson.fromJson(notificationParamStr,JPushNotificationParam.class);
        // Calling equals on the enum value keeps a null targetParam from throwing, since equals
        // then just returns false.
        if (TargetParam.OPEN_H5.value.equals(targetParam)) {
            String url = map.get("H5");
            // Only http or https links reach WebViewActivity; a missing H5 value, or one with
            // another scheme, ends handling with a log line.
            if (!isWebUrl(url)) {
                Log.d(TAG, "推送链接无效：" + url);
                return;
            }
            WebViewActivity.Companion.start(context,url,"",Color.WHITE,true,false);
        } else if (TargetParam.MESSAGE.value.equals(targetParam)) {
            Intent intent = new Intent(context, MessageActivity.class);
            // NEW_TASK is needed because the context here is not an Activity, and Android requires
            // that flag to start an activity from outside one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TargetParam.ORDER_LIST.value.equals(targetParam)) {
            Intent intent = new Intent(context, MyTradeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TargetParam.PURSE_DETAIL.value.equals(targetParam)) {
            // PURSE_DETAIL opens the same MyTradeActivity as ORDER_LIST.
            Intent intent = new Intent(context, MyTradeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TargetParam.RESERVE_DETAIL.value.equals(targetParam) && notificationParam != null) {
            Intent intent = new Intent(context, MyBookProjectDetailActivity.class);
            // Only the project id comes from the push; every other MyBookProject argument is an
            // empty string, zero or an empty list.
            intent.putExtra("MyBookProject", new MyBookProject(notificationParam.getProjectId(), "", 0, "", "", "", "", "", 0, 0, "", "", new ArrayList<>()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TargetParam.PROJECT.value.equals(targetParam) && notificationParam != null) {
            // Without a login the screen is not opened, and a short toast asks the user to sign in
            // instead; the SKU branch does the same.
            if (UserManager.INSTANCE.hasUserLogin()) {

                ProjectDetailActivity.Companion.start(context, notificationParam.getProjectId().longValue(), notificationParam.getSkuId().longValue());

            } else {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }

        } else if (TargetParam.SKU.value.equals(targetParam) && notificationParam != null) {
            if (UserManager.INSTANCE.hasUserLogin()) {
                // The SKU screen gets a BaseSkuInfo built from the push's SKU id, name and code,
                // with 0 as the last start argument.
                BaseSkuInfo skuInfo = new BaseSkuInfo(notificationParam.getSkuId().longValue(), notificationParam.getSkuName(), notificationParam.getSkuCode());
                SkuDetailActivity.Companion.start(context,skuInfo,0);
            } else {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private static boolean isWebUrl(String url) {
        // Null or empty input is rejected before parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Tags the device "development" on a debuggable build or "production" otherwise, and hands
     * TagAliasOperatorHelper an ACTION_SET request with sequence 0 or 1 to match.
     */
    public void setTags(Context context) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // set (replace) the tags
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        int sequence = 0;
        Set<String> tags = new HashSet<>();
        if (Environment.getInstance().isApkDebugable()) {
            tags.add("development");
            sequence = 0;
        } else {
            tags.add("production");
            sequence = 1;
        }
        tagAliasBean.isAliasAction = false;
        tagAliasBean.tags = tags;
        TagAliasOperatorHelper.getInstance().handleAction(context, sequence, tagAliasBean);
    }
}
