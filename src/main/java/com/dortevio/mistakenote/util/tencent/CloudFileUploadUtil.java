/*
 * Uploads one file per call on OkHttp's background thread and reports back through
 * ICommonCallBack3 on the main thread. upload builds the multipart request, and onResponse reads
 * the body, checks the HTTP status and then the url field. Every outcome ends either in fail or in
 * one posted pair of onUploadProgress and onSuccess.
 */
package com.dortevio.mistakenote.util.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortevio.base_lib.callback.callback.ICommonCallBack3;
import com.dortevio.mistakenote.constant.Resource;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 把本地文件上传到云存储：POST multipart 到 Resource.DOMAIN_HOST + /ures/cloud/upload，
 * 字段 path 为远程路径、file 为文件；服务器返回 {"url": 文件的访问地址}。结果在主线程回调。
 */
public class CloudFileUploadUtil {

    private static final String UPLOAD_PATH = "/ures/cloud/upload";
    /**
     * One client is shared by every instance, so they share one connection pool.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * Bound to the main looper; both success and failure are delivered through it.
     */
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public CloudFileUploadUtil(Context context) {
    }

    /**
     * @param localPath  本地文件
     * @param remotePath 云存储中的路径（目录），文件名沿用本地文件名
     */
    public void upload(String localPath, String remotePath, final ICommonCallBack3<String, String> callBack) {
        final File file = new File(localPath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("path", remotePath + "/" + file.getName())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(Resource.DOMAIN_HOST + UPLOAD_PATH).post(body).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read as text before the status check; a read error falls
                    // into the catch below.
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callBack, "HTTP " + response.code());
                        return;
                    }
                    // optString returns "" when the field is absent, and non-JSON text throws
                    // JSONException; both end in fail.
                    final String url = new JSONObject(text).optString("url");
                    if (url.isEmpty()) {
                        fail(callBack, "no url in " + text);
                        return;
                    }
                    // Progress is reported once, at the end, as complete with total equal to the
                    // file length, because the upload itself is not tracked.
                    final long length = file.length();
                    sMain.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onUploadProgress(length, length, true);
                            callBack.onSuccess(url);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, e.getMessage());
                } finally {
                    // Closing the response releases the connection on every path, including
                    // failures.
                    response.close();
                }
            }
        });
    }

    private static void fail(final ICommonCallBack3<String, String> callBack, final String msg) {
        // Reposts onto the main thread, because OkHttp callbacks arrive on its own threads.
        sMain.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(msg);
            }
        });
    }
}
