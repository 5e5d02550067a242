/*
 * Adapts one prepared OkHttp request to Retrofit's Call, so the call adapter can wrap it like any
 * Retrofit call. The constructor creates the okhttp3.Call at once. Execute, enqueue, cancel and
 * the status queries all go through that one raw call, so an instance runs at most once, as OkHttp
 * allows. clone builds a new instance with a fresh raw call from the same factory, request and
 * converter. Both execute and enqueue pass the raw response through parseResponse, which closes
 * the body on either branch.
 */
package com.mivotro.newton.moudles.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * The retrofit2.Call of an @SimpleJSON method: it sends the prepared request through Retrofit's
 * OkHttp client and turns the body into T with Retrofit's converter, as Retrofit's own calls do.
 * A status outside 200-299 gives an error Response (the call adapter makes it an HttpException).
 */
final class SimpleJSONCall<T> implements Call<T> {

    private final okhttp3.Call.Factory callFactory;

    private final Request request;

    private final Converter<ResponseBody, T> converter;

    /**
     * Created once per instance; because an OkHttp call runs only once, a retry must go through
     * clone().
     */
    private final okhttp3.Call rawCall;

    SimpleJSONCall(okhttp3.Call.Factory callFactory, Request request, Converter<ResponseBody, T> converter) {
        this.callFactory = callFactory;
        this.request = request;
        this.converter = converter;
        this.rawCall = callFactory.newCall(request);
    }

    @Override
    public Response<T> execute() throws IOException {
        return parseResponse(rawCall.execute());
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(SimpleJSONCall.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    response = parseResponse(rawResponse);
                } catch (Throwable t) {
                    // A converter failure, such as JSON that does not fit T, reaches the callback
                    // as a failure instead of being thrown on OkHttp's callback thread.
                    callback.onFailure(SimpleJSONCall.this, t);
                    return;
                }
                callback.onResponse(SimpleJSONCall.this, response);
            }
        });
    }

    private Response<T> parseResponse(okhttp3.Response rawResponse) throws IOException {
        ResponseBody body = rawResponse.body();
        try {
            if (!rawResponse.isSuccessful()) {
                // The error body is read into memory, because the connection is released below.
                ResponseBody errorBody = ResponseBody.create(body.contentType(), body.bytes());
                return Response.error(errorBody, rawResponse);
            }
            // The converter reads the body here, before the finally block closes it; a 2xx whose
            // body fails to convert throws out of this method.
            return Response.success(converter.convert(body), rawResponse);
        } finally {
            body.close();
        }
    }

    @Override
    public boolean isExecuted() {
        return rawCall.isExecuted();
    }

    @Override
    public void cancel() {
        rawCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return rawCall.isCanceled();
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public Call<T> clone() {
        return new SimpleJSONCall<>(callFactory, request, converter);
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Timeout timeout() {
        return rawCall.timeout();
    }
}
