/*
 * OkHttp interceptor that times each call through the rest of the chain and logs it at debug
 * level.
 */
package com.belralin.playersdk.videoplayer.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request with its response code and time under the given tag.
 */
public class HttpLogInterceptor implements Interceptor {
    private final String mTag;

    public HttpLogInterceptor(String tag) {
        mTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        // If proceed throws, nothing is logged and the exception propagates; the response body is
        // not read here, so it remains for the caller.
        Response response = chain.proceed(request);
        Log.d(mTag, request.method() + " " + request.url() + " -> " + response.code() + " in "
                + (System.nanoTime() - start) / 1000000 + " ms");
        return response;
    }
}
