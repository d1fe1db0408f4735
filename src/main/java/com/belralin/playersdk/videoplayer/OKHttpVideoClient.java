/*
 * Builds one shared OkHttp client for the player SDK, with fixed timeouts, a small disk cache and
 * logging of network traffic. An interceptor adds a default User-Agent to requests that lack one,
 * and makes requests that carry the video User-Agent skip stored responses.
 */
package com.belralin.playersdk.videoplayer;

import android.text.TextUtils;

import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.util.FileUtils;
import com.belralin.playersdk.videoplayer.util.HttpLogInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpVideoClient {

    /**
     * Computed once when the class loads, from whatever config is set then; with the default
     * config the cache path "calendar" gives "calendarsdk-video", and a later setConfig does not
     * change it.
     */
    public static final String USER_AGENT_VIDEO = SdkContext.getInstance().getConfig().getCachePath() + "sdk-video";

    public static final String USER_AGENT = SdkContext.getInstance().getConfig().getCachePath() + "-sdk/1.0";

    private static final OkHttpClient sOkHttpClient;

    static {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .cache(new Cache(new File(FileUtils.getXKCacheDirectory(), "http"), 5 * 1024 * 1024))// 5MB
                .addInterceptor(new Interceptor() {
                    private CacheControl noCache = new CacheControl.Builder().noCache().build();

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String ua = request.header("User-Agent");
                        // A missing or empty header gets the default agent; an agent containing
                        // the video marker is kept, but the request must revalidate with the
                        // server instead of using a stored response.
                        if (TextUtils.isEmpty(ua)) {
                            request = request.newBuilder().addHeader("User-Agent", USER_AGENT).build();
                        } else if(ua.contains(USER_AGENT_VIDEO)){
                            request = request.newBuilder().cacheControl(noCache).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .addNetworkInterceptor(new HttpLogInterceptor("XMOKHttpHelper_FM"));

        sOkHttpClient = builder.build();

    }

    /**
     * Every call returns the same instance, so all callers share its connection pool and cache.
     */
    public static OkHttpClient createOkHttpClient() {
        return sOkHttpClient;
    }
}
