/*
 * Caches a push token as Gson JSON under the "pushinfo" key of the app settings and uploads it.
 * setJgToken reads the cached object, or makes a new one, sets the token and writes it all back.
 * getJgToken reads it and returns "" when nothing usable is stored. checkAndUpLoadPushToken wraps
 * a non-empty Jg token in a TokensRequest and hands it to PushHelper.
 */
package com.mivotro.newton.utils.push;

import android.text.TextUtils;

import com.mivotro.newton.MyApplication;
import com.mivotro.newton.log.Logger;
import com.mivotro.newton.setting.SettingFactory;
import com.mivotro.newton.utils.push.bean.PushCacheInfo;
import com.mivotro.newton.utils.push.bean.PushRequestInfo;
import com.mivotro.newton.utils.push.bean.TokensRequest;
import com.mivotro.newton.utils.push.moudle.PushHelper;
import com.mivotro.newton.utils.push.type.PushEnum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送操作工具类
 */
public class PushUtils {
    public static final String TAG = "ehome" + PushUtils.class.getSimpleName();


    /**
     * 检查PUSH是否成功，如果成功，需要上传服务器
     */
    public static void checkAndUpLoadPushToken() {
        // Only one entry can be added here, so the size check below is the same as asking whether
        // the token was empty.
        List<PushRequestInfo> request = new ArrayList<>();
        String jgToken = getJgToken();
        Logger.d(TAG, "JG初始化");
        if (!TextUtils.isEmpty(jgToken)) {
            Logger.e(TAG, "检测发现极光推送注册成功，但没有上传过");
            request.add(new PushRequestInfo(PushEnum.jPush.code, jgToken));
        } else {
            Logger.e(TAG, "检测发现极光推送没有注册过");
        }
        if (request.size() == 0) {
            Logger.e(TAG, "推送不进行上传");
        } else {
            TokensRequest tokensRequest = new TokensRequest();
            tokensRequest.setTokens(request);
        // The upload runs on every call that finds a cached token.
        PushHelper.INSTANCE.uploadPushToken(tokensRequest);
        }
    }

    /**
     * 获取Jg的pushToken
     *
     * @return pushToken
     */
    public static String getJgToken() {
        PushCacheInfo pushCacheInfo = getPushCacheInfo();
        if (pushCacheInfo != null && !TextUtils.isEmpty(pushCacheInfo.getJgToken())) {
            return pushCacheInfo.getJgToken();
        }
        // Returns "" instead of null, so callers can rely on isEmpty checks.
        return "";
    }

    public static PushCacheInfo getPushCacheInfo() {
        PushCacheInfo pushCacheInfo = null;
        try {
            // An empty stored string makes Gson return null; malformed JSON throws, is swallowed,
            // and also yields null.
            pushCacheInfo = new Gson().fromJson(SettingFactory.getInstance(MyApplication.INSTANCE).getString("pushinfo", ""), PushCacheInfo.class);
        } catch (Exception e) {
        }
        return pushCacheInfo;
    }

    public static void setPushCacheInfo(PushCacheInfo pushCacheInfo) {
        // A null argument leaves the cached JSON unchanged.
        if (pushCacheInfo != null) {
            SettingFactory.getInstance(MyApplication.INSTANCE).setString("pushinfo", new Gson().toJson(pushCacheInfo));
            Logger.e(TAG, "测试 推送 ----setPushCacheInfo-----------");
        }
    }

    /**
     * 设置Jg的pushToken
     *
     * @param token pushToken
     */
    public static void setJgToken(String token) {
        // Read-modify-write, so any other fields already cached in PushCacheInfo are kept when
        // only the token changes.
        PushCacheInfo push = getPushCacheInfo();
        if (push == null) {
            push = new PushCacheInfo();
        }
        push.setJgToken(token);
        setPushCacheInfo(push);
    }
}
