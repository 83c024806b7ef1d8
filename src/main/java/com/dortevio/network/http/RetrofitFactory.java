/*
 * Builds and caches one Retrofit IApiService for each pair of base URL and IConfig instance, each
 * with its own OkHttp client. The client sets a 20-second connect, read and write timeout and adds
 * the config's headers to every request through an interceptor. It uses the config's TLS socket
 * factory, trust manager and host name verifier when these are set. Responses are read as plain
 * strings by StringConverterFactory and returned as RxJava 2 observables. The static context is
 * separate from the cache, and getContext returns null until setContext has been called.
 */
package com.dortevio.network.http;

import android.content.Context;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 按基础地址和配置（IConfig）创建 Retrofit 的 IApiService，同一基础地址复用。
 */
public class RetrofitFactory {

    private static final int TIMEOUT_SECONDS = 20;

    private static Context sContext;
    private static final Map<String, IApiService> sServices = new HashMap<>();

    public static void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // static field.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * synchronized guards the plain HashMap, so two threads cannot build two services for the same
     * key.
     */
    public static synchronized IApiService getApiService(final IConfig config) {
        String baseUrl = config.addBaseUrl();
        if (baseUrl == null || baseUrl.isEmpty()) {
            // Retrofit rejects an empty base URL, so a local placeholder is used and relative
            // paths then resolve against localhost.
            baseUrl = "http://localhost/";
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // The key combines the URL with the config's identity hash, so two config objects with the
        // same URL each get their own client and header interceptor.
        String key = baseUrl + "#" + System.identityHashCode(config);
        IApiService service = sServices.get(key);
        if (service != null) {
            return service;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder rb = chain.request().newBuilder();
                        // Headers are read from the config on each request, so changes to
                        // addHeader apply without rebuilding the client. header() replaces any
                        // header of the same name already on the request.
                        HashMap<String, String> headers = config.addHeader();
                        if (headers != null) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    rb.header(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        return chain.proceed(rb.build());
                    }
                });
        // The socket factory and trust manager must both be set; if only one is present, OkHttp
        // keeps its default TLS setup.
        if (config.sslSocketFactory() != null && config.x509TrustManager() != null) {
            builder.sslSocketFactory(config.sslSocketFactory(), config.x509TrustManager());
        }
        if (config.hostNameVerifier() != null) {
            builder.hostnameVerifier(config.hostNameVerifier());
        }
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(new StringConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(IApiService.class);
        sServices.put(key, service);
        return service;
    }

    /**
     * 响应体按字符串返回。
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Only String return types are converted here. Returning null lets Retrofit fall back
            // to its built-in converters for other types.
            if (type == String.class) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        try {
                            return value.string();
                        } finally {
                            // Closing in finally releases the connection even when reading the
                            // body fails.
                            value.close();
                        }
                    }
                };
            }
            return null;
        }

        @Override
        public Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                    Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type == String.class) {
                return new Converter<String, okhttp3.RequestBody>() {
                    @Override
                    public okhttp3.RequestBody convert(String value) {
                        // String request bodies are sent as UTF-8 text/plain.
                        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain; charset=UTF-8"), value);
                    }
                };
            }
            return null;
        }
    }
}
