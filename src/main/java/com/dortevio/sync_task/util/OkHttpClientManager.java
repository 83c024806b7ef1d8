/*
 * Lazily builds two shared OkHttp clients. One is configured by OkHttps.toHttps with the
 * Application that ApplicationGetter returns, and the other uses the library defaults. Each getter
 * first calls the synchronized init, which builds both clients only while either one is still
 * null, so later calls return the same instances.
 */
package com.dortevio.sync_task.util;

import android.text.TextUtils;

import com.dortevio.https.OkHttps;

import okhttp3.OkHttpClient;

public class OkHttpClientManager {

    private static OkHttpClient okHttpsClient;
    private static OkHttpClient okHttpClient;
    private static boolean isInit = false;

    private static synchronized void init() {
        if (okHttpsClient != null && okHttpClient != null) {
            return;
        }
        OkHttpClient.Builder okHttpsBuilder = new OkHttpClient.Builder();
        OkHttps.toHttps(ApplicationGetter.get(), okHttpsBuilder);
        okHttpsClient = okHttpsBuilder.build();
        okHttpClient = new OkHttpClient();

    }

    public static OkHttpClient getOkHttpsClient() {
        init();
        return okHttpsClient;
    }

    public static OkHttpClient getOkHttpClient() {
        init();
        return okHttpClient;
    }

    public static OkHttpClient getOkHttpClientByUrl(String url) {
        init();
        return TextUtils.isEmpty(url) || !url.startsWith("https://") ? okHttpClient : okHttpsClient;
    }

}
