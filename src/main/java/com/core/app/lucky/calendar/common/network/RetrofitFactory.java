/*
 * Lazily builds one shared OkHttpClient and one Retrofit on top of it, each created under
 * double-checked locking on the class, and hands out RetrofitInterface proxies whose calls return
 * RxJava 2 Observables with JSON parsed by Gson. Each request passes through the retry
 * interceptor, then the User-Agent one, then logging, so every resend is re-stamped and logged
 * again. Responses can also come from a 10 MiB disk cache.
 */
package com.core.app.lucky.calendar.common.network;

import android.support.annotation.NonNull;

import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.common.FileUtil;
import com.core.app.lucky.calendar.library.LoggerHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static final String TAG = "RetrofitFactory";

    private static final long TIME_OUT = 20L;
    private static final long CACHE_SIZE = 10 * 1024 * 1024; // 10 MiB
    private static Retrofit sRetrofit;
    private static OkHttpClient sOkHttpClient;

    /**
     * Each call makes a new proxy, but all proxies share the single Retrofit and client.
     */
    public static RetrofitInterface createRequest() {
        return getRetrofit().create(RetrofitInterface.class);
    }

    private static Retrofit getRetrofit() {
        if (sRetrofit == null) {
            synchronized (RetrofitFactory.class) {
                if (sRetrofit == null) {
                    // The host is read only here, so the host chosen at first use stays for the
                    // rest of the process.
                    sRetrofit = new Retrofit.Builder()
                            .baseUrl(RequestConstant.getHost())
                            .client(getClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                            .build();
                }
            }
        }
        return sRetrofit;
    }

    public static OkHttpClient getClient() {
        if (sOkHttpClient == null) {
            synchronized (RetrofitFactory.class) {
                if (sOkHttpClient == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new NetLogger());
                    // Bodies are logged when isNotOnline is true; otherwise only request and
                    // response lines are logged.
                    loggingInterceptor.setLevel(CommonUtils.isNotOnline() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
                    sOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .addInterceptor(new RetryInterceptor())
                            .addInterceptor(new UserAgentInterceptor())
                            .addInterceptor(loggingInterceptor)
                            .cache(new Cache(FileUtil.getDiskCacheDir(), CACHE_SIZE))
                            .build();
                }

            }
        }
        return sOkHttpClient;
    }

    private static class UserAgentInterceptor implements  Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // header() replaces any User-Agent already set, and the string is rebuilt for every
            // request.
            Request request = chain.request().newBuilder()
                    .header("User-Agent", RequestConstant.getUserAgent())
                    .build();
            return chain.proceed(request);
        }
    }

    private static class NetLogger implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(@NonNull String s) {
            LoggerHelper.d(TAG, s);
        }
    }

    private static class RetryInterceptor implements Interceptor {

        //设置最大执行次数
        private final static int MAX_RETRY = 3;

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            Response response = null;
            int retryNum = 0;
            // retryNum counts sends, and the loop goes on while the status is outside 200-299 and
            // retryNum <= MAX_RETRY, so there are at most four sends: four 500 replies take
            // retryNum from 1 to 4, and the fourth 500 is returned. An IOException from proceed
            // ends the loop at once, so only error statuses are retried.
            do {
                // A failed response must be closed before the request is sent again.
                if (response != null) {
                    response.close();
                }
                response = chain.proceed(request);
                retryNum++;
            } while (!response.isSuccessful() && retryNum <= MAX_RETRY);
            return response;
        }
    }
}
