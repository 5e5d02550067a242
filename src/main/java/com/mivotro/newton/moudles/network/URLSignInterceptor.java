/*
 * Two independent OkHttp request helpers. intercept rebuilds each request's URL with added ts and
 * sign query parameters and forwards it. The static getRequestBodyJSONStr turns a JSON request
 * body into a flat JSON object whose values are URL-encoded strings. intercept neither calls the
 * body helper nor reads the body.
 */
package com.mivotro.newton.moudles.network;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生成URL的签名字符串的拦截器。
 */
public final class URLSignInterceptor implements Interceptor {

    /**
     * Appends ts (current epoch milliseconds) and sign to the query string. The new request keeps
     * the incoming request's headers, method and body.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        //往URL中添加新的参数
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        long ts = System.currentTimeMillis();

        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        httpUrlBuilder.addQueryParameter("ts", String.valueOf(ts));
        // sign gets a constant value and is not computed from the URL or body; addQueryParameter
        // encodes both parameters and keeps any ts or sign the URL already had.
        httpUrlBuilder.addQueryParameter("sign", "xxx");

        Request newRequest = request.newBuilder()
                .url(httpUrlBuilder.build())
                .method(request.method(), request.body())
                .build();
        return chain.proceed(newRequest);
    }

    /**
     * Returns null when the body is null, its content type is missing or not JSON, or reading or
     * parsing fails, in which case the exception is only printed. Otherwise each top-level key
     * maps to its URL-encoded string value, and nested objects are stringified whole.
     */
    public static String getRequestBodyJSONStr(RequestBody requestBody) {
        if (requestBody == null) {
            return null;
        }

        String result = null;

        BufferedSink sink = null;

        try {
            MediaType contentType = requestBody.contentType();
            // The test is a case-insensitive substring match, so "application/json; charset=utf-8"
            // also qualifies.
            if (contentType != null && contentType.toString().toLowerCase(Locale.ENGLISH).contains("application/json")) {
                // An in-memory buffer keeps every written byte, so the whole body is read back
                // from it whatever its size.
                sink = new Buffer();
                requestBody.writeTo(sink);

                String json = sink.buffer().readString(Charset.forName("UTF-8"));
                JSONObject oldJSONObject = new JSONObject(json);
                JSONObject newJSONObject = new JSONObject();
                for (Iterator<String> it = oldJSONObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object valueObj = oldJSONObject.get(key);
                    if (valueObj != null) {
                        // Arrays become a bracketed list with every element wrapped in quotes,
                        // whatever its type: [1,2] gives ["1","2"], which encodes to
                        // %5B%221%22%2C%222%22%5D.
                        if (valueObj instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) valueObj;
                            StringBuilder valuethin = new StringBuilder("[");
                            int cout = jsonArray.length();
                            for (int i = 0; i < cout; i++) {
                                valuethin.append("\"").append(jsonArray.get(i)).append("\"");
                                if (i < cout - 1) {
                                    valuethin.append(",");
                                }
                            }
                            valuethin.append("]");
                            newJSONObject.put(key, URLEncoder.encode(valuethin.toString(), "UTF-8"));
                        } else {
                            newJSONObject.put(key, URLEncoder.encode(valueObj.toString(), "UTF-8"));
                        }
                    }
                }
                return newJSONObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
