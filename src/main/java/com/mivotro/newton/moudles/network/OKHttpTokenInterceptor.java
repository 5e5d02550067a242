/*
 * Adds identity and client headers to every outgoing OkHttp request: the token and IMEI when
 * UserManager holds login data, then fixed os and device values, the app's channel metadata and
 * its version name. The rebuilt request is then passed down the chain.
 */
package com.mivotro.newton.moudles.network;

import com.mivotro.newton.MyApplication;
import com.mivotro.newton.bean.LoginResponseData;
import com.mivotro.newton.manager.UserManager;
import com.mivotro.newton.utils.Environment;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 往每个请求http header头信息添加令牌的拦截器。
 */
public final class OKHttpTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder requestBuilder = request.newBuilder();

        // Token and imei are sent only while login data exists; logged-out requests carry only the
        // client headers below.
        LoginResponseData loginResponseData = UserManager.INSTANCE.getLoginResponseData();
        if (loginResponseData != null) {
            requestBuilder.addHeader("_t", loginResponseData.getToken());
            requestBuilder.addHeader("imei", Environment.getInstance().getIMEI());
        }

        // addHeader appends, so a same-named header already on the request is kept alongside the
        // new one.
        requestBuilder.addHeader("os", "android");
        requestBuilder.addHeader("device", "android");

        String channel = Environment.getInstance().getAppMetaData(MyApplication.INSTANCE, "UMENG_CHANNEL");
        requestBuilder.addHeader("channel", channel);
        requestBuilder.addHeader("app_version", Environment.getInstance().getMyVersionName());

        return chain.proceed(requestBuilder.build());
    }
}
