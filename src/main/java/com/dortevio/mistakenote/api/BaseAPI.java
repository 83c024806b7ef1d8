/*
 * Asynchronous HTTP layer over OkHttp. The asyn* methods build a GET, form, JSON or multipart
 * request and hand it to enqueue, which posts prepare to the main thread, runs the call on
 * OkHttp's threads and routes the outcome through deliverResult or deliverFailure. deliverResult
 * parses the body with fastjson into the type reported by the callback and turns a ResultBase with
 * a non-success code into a failure. Each delivered outcome runs on the main looper followed by
 * end, and both clients are static, so every instance shares their connections.
 */
package com.dortevio.mistakenote.api;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.api.constant.ApiConstant;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.entity.ResultBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 错题本接口的异步请求。响应 json 按回调声明的类型（CallBack 的泛型参数）解析；
 * 结果是 ResultBase 且 code 不是 200/302 时按失败回调。回调都在主线程：prepare → success/failure → end。
 */
public class BaseAPI<T> {

    private static final String TAG = "dortevio.BaseAPI";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Shared by all instances and every T, so connections and threads are reused; 15 s to connect,
     * 30 s to read and to write.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /** 大数据上传用较长的超时 */
    private static final OkHttpClient sLargeClient = sClient.newBuilder()
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();
    /**
     * Main-thread handler used by post, so callbacks run on the UI thread whichever OkHttp thread
     * finished the call.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * GET，参数放在地址上。
     */
    protected void asynGet(String url, Map<String, String> params, CallBack<T> callback) {
        // buildUrl throws IllegalArgumentException synchronously for an unparsable url, before
        // prepare is posted.
        Request request = new Request.Builder().url(buildUrl(url, params)).get().build();
        enqueue(sClient, request, callback);
    }

    /**
     * POST 表单。
     */
    protected void asynPost(String url, Map<String, String> params, CallBack<T> callback) {
        // Unlike asynGet, params go into the body and the url is used as given; Request.Builder
        // throws for a malformed url.
        Request request = new Request.Builder().url(url).post(formBody(params)).build();
        enqueue(sClient, request, callback);
    }

    /**
     * POST json 请求体，params（可为 null）放在地址上。
     */
    protected void asynJsonPost(String url, Map<String, String> params, String json, CallBack<T> callback) {
        // A null json is sent as an empty body that still carries the JSON media type.
        Request request = new Request.Builder().url(buildUrl(url, params))
                .post(RequestBody.create(JSON_TYPE, json == null ? "" : json)).build();
        enqueue(sClient, request, callback);
    }

    /**
     * POST 大表单（如 Base64 图片），超时较长。
     */
    protected void asynPostWithLargeData(String url, Map<String, String> params, CallBack<T> callback) {
        // Same form body as asynPost, but sent on sLargeClient, whose read and write timeouts are
        // 120 s.
        Request request = new Request.Builder().url(url).post(formBody(params)).build();
        enqueue(sLargeClient, request, callback);
    }

    /**
     * POST multipart：params 为表单字段，files 为文件字段（字段名 → 文件）。
     */
    protected void asynPostWithFiles(String url, Map<String, String> params, Map<String, File> files, CallBack<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped rather than sent as empty fields;
                // buildUrl and formBody follow the same rule.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Null files are skipped, and the part's filename is the file's own name, not the
                // map key. OkHttp reads the file while writing the request, so it has to stay in
                // place until the upload is sent.
                if (file != null) {
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                }
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // Multipart uploads use the long-timeout client.
        enqueue(sLargeClient, request, callback);
    }

    private static HttpUrl buildUrl(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // addQueryParameter percent-encodes names and values and appends them to any
                    // query already in the url. Example: a url ending in ?a=1 with params {b: "x
                    // y"} ends in ?a=1&b=x%20y.
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private void enqueue(OkHttpClient client, final Request request, final CallBack<T> callback) {
        // prepare is posted before the call is queued, so on the main looper it runs ahead of any
        // success or failure for this call.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepare();
                }
            }
        });
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, request.url() + " failed: " + e);
                // Connection-level errors such as timeouts or an unreachable host have no HTTP
                // status, so they get code -1.
                deliverFailure(callback, new AppException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                int status = response.code();
                // The body can be read only once, and the response is closed in finally in every
                // case, so the string is kept in body for both logging and parsing.
                try {
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    deliverFailure(callback, new AppException(status, e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (Resource.mIsShowLog) {
                    Log.d(TAG, request.url() + " -> " + status + " " + body);
                }
                if (!response.isSuccessful()) {
                    // A status outside 2xx fails with that status as the code and the raw body as
                    // the message.
                    deliverFailure(callback, new AppException(status, body));
                    return;
                }
                deliverResult(callback, body);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliverResult(final CallBack<T> callback, String body) {
        // A null callback skips parsing entirely, because nothing would receive the result.
        if (callback == null) {
            return;
        }
        final T result;
        try {
            // A callback class that declares no type argument gets a plain ResultBase.
            Type type = callback.getResultType();
            result = (T) JSON.parseObject(body, type == null ? ResultBase.class : type);
        } catch (Exception e) {
            deliverFailure(callback, new AppException(-1, "bad response: " + e.getMessage()));
            return;
        }
        // Only ResultBase results are checked for a server code; any other result type counts as
        // success once parsing has worked.
        if (result instanceof ResultBase) {
            int code = ((ResultBase) result).getCode();
            // Either API_RETURN_SUCCESS_CODE or API_RETURN_SUCCESS_MSG_CODE counts as success; any
            // other code becomes a failure carrying the server's code and msg.
            if (code != ApiConstant.API_RETURN_SUCCESS_CODE && code != ApiConstant.API_RETURN_SUCCESS_MSG_CODE) {
                deliverFailure(callback, new AppException(code, ((ResultBase) result).getMsg()));
                return;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                // end runs in finally, so it still follows success when success throws
                // RemoteException, which is only logged.
                try {
                    callback.success(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    callback.end();
                }
            }
        });
    }

    private void deliverFailure(final CallBack<T> callback, final AppException e) {
        // A null callback means fire-and-forget: nothing at all is delivered, not even end.
        if (callback == null) {
            return;
        }
        // Failures also go through the main handler, so failure and end never run on an OkHttp
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.failure(e);
                } catch (RemoteException re) {
                    re.printStackTrace();
                } finally {
                    callback.end();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
