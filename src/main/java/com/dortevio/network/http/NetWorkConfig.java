/*
 * Turns a path, parameters and an IConfig into a Retrofit call, runs the call on an io thread and
 * reports the result through BaseSubscriber on the main thread. Every public request method
 * follows the same steps: RetrofitFactory supplies the service for the config, buildParams merges
 * the common and caller parameters, and subscribe optionally unpacks the body before delivery. The
 * singleton has no fields of its own, so the instance only serves as a shared access point.
 */
package com.dortevio.network.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * 网络请求入口。path 可为相对 IConfig.addBaseUrl() 的路径，也可为完整地址。
 * 结果在主线程经 IRequestResultCallBack 回调，tag 原样带回。
 * needCommonParam 为 true 时把 IConfig.addCommonParam() 加入请求参数；
 * encrypt 为 true 时服务器返回的是压缩数据（Base64 + GZIP），先解压再回调，不是压缩数据时原样回调。
 */
public class NetWorkConfig {

    /**
     * The field is volatile so the double-checked lazy init in getInstance never publishes a
     * half-built instance.
     */
    private static volatile NetWorkConfig sInstance;

    public static NetWorkConfig getInstance() {
        if (sInstance == null) {
            synchronized (NetWorkConfig.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * GET 请求。
     */
    public void get(String path, Map<String, String> params, String tag, IRequestResultCallBack callBack,
                    IConfig config, boolean needCommonParam, boolean encrypt) {
        // config must not be null, because getApiService reads its base URL; only buildParams
        // tolerates a null config.
        Observable<String> observable = RetrofitFactory.getApiService(config)
                .get(path, buildParams(params, config, needCommonParam));
        subscribe(observable, tag, callBack, encrypt);
    }

    /**
     * GET 请求（与 get 相同）。
     */
    public void getNew(String path, Map<String, String> params, String tag, IRequestResultCallBack callBack,
                       IConfig config, boolean needCommonParam, boolean encrypt) {
        Observable<String> observable = RetrofitFactory.getApiService(config)
                .get(path, buildParams(params, config, needCommonParam));
        subscribe(observable, tag, callBack, encrypt);
    }

    /**
     * POST 请求体（如 json）。needCommonParam 为 true 时公共参数放在地址上。
     */
    public void postBody(String path, RequestBody body, String tag, IRequestResultCallBack callBack,
                         IConfig config, boolean needCommonParam, boolean encrypt) {
        String url = path;
        // The common parameters go on the query string because the body is already fixed. This
        // method takes no caller parameters.
        if (needCommonParam) {
            Map<String, String> common = buildParams(null, config, true);
            StringBuilder sb = new StringBuilder(path);
            for (Map.Entry<String, String> entry : common.entrySet()) {
                // The first parameter gets '?' unless the path already has a query, and later ones
                // get '&'. For example, path "a?x=1" with common {v: "2"} becomes "a?x=1&v=2".
                sb.append(sb.indexOf("?") < 0 ? '?' : '&');
                // Only values are URI-encoded; keys are appended as given.
                sb.append(entry.getKey()).append('=').append(android.net.Uri.encode(entry.getValue()));
            }
            url = sb.toString();
        }
        Observable<String> observable = RetrofitFactory.getApiService(config).postBody(url, body);
        subscribe(observable, tag, callBack, encrypt);
    }

    /**
     * The common parameters are added first, so a caller parameter with the same name replaces
     * one. For example, common {v: "1"} and params {v: "2"} give {v: "2"}. Entries whose key or
     * value is null are skipped.
     */
    private Map<String, String> buildParams(Map<String, String> params, IConfig config, boolean needCommonParam) {
        HashMap<String, String> all = new HashMap<>();
        if (needCommonParam && config != null) {
            HashMap<String, String> common = config.addCommonParam();
            if (common != null) {
                putNotNull(all, common);
            }
        }
        if (params != null) {
            putNotNull(all, params);
        }
        return all;
    }

    private static void putNotNull(Map<String, String> to, Map<String, String> from) {
        for (Map.Entry<String, String> entry : from.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                to.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void subscribe(Observable<String> observable, final String tag, IRequestResultCallBack callBack,
                           final boolean encrypt) {
        BaseSubscriber subscriber = new BaseSubscriber(tag, callBack);
        // The decompression runs in map, before observeOn, so it happens on the io thread and not
        // on the main thread.
        observable.map(new Function<String, Object>() {
            @Override
            public Object apply(String s) {
                return encrypt ? uncompress(s) : s;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Base64 解码后 GZIP 解压；内容是 json 或无法解压时原样返回。
     */
    static String uncompress(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String trimmed = content.trim();
        // A body that starts with { or [ is taken as plain JSON and passed through, so an
        // unencrypted reply still works when encrypt is true.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return content;
        }
        try {
            byte[] data = Base64.decode(trimmed, Base64.DEFAULT);
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = gis.read(buf)) >= 0) {
                out.write(buf, 0, n);
            }
            gis.close();
            // The unpacked bytes are always decoded as UTF-8, whatever charset the response
            // declared.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return content;
        }
    }
}
