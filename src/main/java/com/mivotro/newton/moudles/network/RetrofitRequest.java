package com.mivotro.newton.moudles.network;

import android.content.Context;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mivotro.newton.Config;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;
import retrofit2.http.SimpleJSON;
import retrofit2.http.SimpleJSONField;

/**
 * 网络库：一个OkHttpClient（先加签名参数，再加令牌等请求头）和一个Retrofit（Gson转换，RxJava2适配）。
 * <p>
 * Methods marked {@link SimpleJSON} send one flat JSON object made of their
 * {@link SimpleJSONField} arguments, e.g. login gives {"mobile":"..","verificationCode":"..",
 * "invitedCode":".."}; a null argument is left out. Retrofit itself rejects such parameters, so
 * {@link #getRetrofit()} hands out a {@link SimpleJSONRetrofit}, whose services build those
 * requests here and pass every other method to Retrofit.
 */
public final class RetrofitRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static final Gson GSON = new Gson();

    private static Context context;

    private static String baseURL = Config.INSTANCE.getBASE_URL();

    private static OkHttpClient okHttpClient;

    private static Retrofit retrofit;

    private RetrofitRequest() {
    }

    /**
     * Gives the client an HTTP cache in the app's cache directory. Without init (the push
     * processes skip it) the client works without a cache.
     */
    public static synchronized void init(Context context) {
        RetrofitRequest.context = context.getApplicationContext();
        okHttpClient = null;
        retrofit = null;
    }

    /**
     * The root every relative endpoint path is resolved against; it must end with "/".
     */
    public static synchronized void setBaseURL(String baseURL) {
        RetrofitRequest.baseURL = baseURL;
        retrofit = null;
    }

    public static synchronized SimpleJSONRetrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return new SimpleJSONRetrofit(retrofit);
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    // The sign parameters go on the URL first; the token headers are then added
                    // to the signed request.
                    .addInterceptor(new URLSignInterceptor())
                    .addInterceptor(new OKHttpTokenInterceptor());
            if (context != null) {
                builder.cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE));
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * The Retrofit in use, with a create() that also serves @SimpleJSON methods.
     */
    public static final class SimpleJSONRetrofit {
        private final Retrofit retrofit;

        SimpleJSONRetrofit(Retrofit retrofit) {
            this.retrofit = retrofit;
        }

        @SuppressWarnings("unchecked")
        public <T> T create(final Class<T> service) {
            final T retrofitService = retrofit.create(service);
            return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.isAnnotationPresent(SimpleJSON.class)) {
                        return simpleJSON(method, args);
                    }
                    try {
                        return method.invoke(retrofitService, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
        }

        /**
         * POSTs the JSON object of the method's arguments to its @POST path and returns what the
         * call adapter makes of the call (an Observable for HttpAPI).
         */
        @SuppressWarnings("unchecked")
        private Object simpleJSON(Method method, Object[] args) {
            POST post = method.getAnnotation(POST.class);
            if (post == null) {
                throw new IllegalArgumentException("@SimpleJSON needs @POST: " + method);
            }
            Map<String, Object> fields = new LinkedHashMap<>();
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            for (int i = 0; i < parameterAnnotations.length; i++) {
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof SimpleJSONField && args[i] != null) {
                        fields.put(((SimpleJSONField) annotation).value(), args[i]);
                    }
                }
            }
            Request request = new Request.Builder()
                    .url(retrofit.baseUrl().resolve(post.value()))
                    .post(RequestBody.create(JSON, GSON.toJson(fields)))
                    .build();

            Type returnType = method.getGenericReturnType();
            Annotation[] annotations = method.getAnnotations();
            CallAdapter<Object, Object> callAdapter = (CallAdapter<Object, Object>) retrofit.callAdapter(returnType, annotations);
            Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(callAdapter.responseType(), annotations);
            return callAdapter.adapt(new SimpleJSONCall<>(retrofit.callFactory(), request, converter));
        }
    }
}
