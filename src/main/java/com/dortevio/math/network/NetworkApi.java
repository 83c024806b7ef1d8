/*
 * Builds and caches the Retrofit instance that getApi turns into service proxies, pairing an
 * OkHttp client (30-second timeouts, LogInterceptor) with the Gson converter and RxJava2 call
 * adapter. All state is static, so the object from getInstance carries none.
 */
package com.dortevio.math.network;

import com.dortevio.math.utils.HttpConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the teacher back end (HttpConstant.APP_BASE_URL); LogInterceptor adds the
 * token and the signed lcpt-header to each request.
 */
public class NetworkApi {
    private static volatile NetworkApi instance;
    private static Retrofit retrofit;
    /**
     * Base URL the cached retrofit was built with; getRetrofit compares it with
     * HttpConstant.APP_BASE_URL to decide on a rebuild.
     */
    private static String baseUrl;

    private NetworkApi() {
    }

    public static NetworkApi getInstance() {
        if (instance == null) {
            synchronized (NetworkApi.class) {
                if (instance == null) {
                    instance = new NetworkApi();
                }
            }
        }
        return instance;
    }

    public static <T> T getApi(Class<T> apiClass) {
        // Proxies already created keep the Retrofit they came from, so after a base-URL change
        // only later getApi calls reach the new host.
        return getRetrofit().create(apiClass);
    }

    /**
     * Synchronized so one caller at a time reads and replaces retrofit and baseUrl as a pair.
     */
    private static synchronized Retrofit getRetrofit() {
        // Built again when APP_BASE_URL has been changed since.
        if (retrofit == null || !HttpConstant.APP_BASE_URL.equals(baseUrl)) {
            baseUrl = HttpConstant.APP_BASE_URL;
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new LogInterceptor())
                    .build();
            // Retrofit's builder throws IllegalArgumentException when the base URL's path does not
            // end in "/".
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
