/*
 * Uploads one UploadRequest's parameters as an HTTP form POST to Server.SYNC_TASK_UPLOAD_URL,
 * either synchronously through execute or by handing the task to the manager's dispatcher through
 * enqueue, with run performing the upload and reporting to the callback. Both entry points share
 * the executed flag, so each instance starts at most once. upload repeats uploadInternal until an
 * attempt succeeds, the task is cancelled or the retries run out. uploadInternal builds the form
 * from the param plus common fields, posts it with a client built once per task, and keeps the
 * server's message.
 */
package com.dortevio.sync_task;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortevio.sync_task.bean.BaseResponse;
import com.dortevio.sync_task.constant.IAction;
import com.dortevio.sync_task.constant.Server;
import com.dortevio.sync_task.param.ChineseExpandParam;
import com.dortevio.sync_task.param.CommonParam;
import com.dortevio.sync_task.param.GenericParam;
import com.dortevio.sync_task.param.IParam;
import com.dortevio.sync_task.param.MathExpandParam;
import com.dortevio.sync_task.util.ApplicationGetter;
import com.dortevio.sync_task.util.OkHttpClientManager;
import com.dortevio.sync_task.util.StringUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UploadTaskImpl implements IUploadTask {
    private static final String TAG = UploadTaskImpl.class.getName();
    private UploadTaskManager uploadTaskManager;
    private UploadRequest uploadRequest;
    /**
     * Volatile because cancel may be called from another thread while upload loops; it is read
     * before every attempt and again after every response.
     */
    private volatile boolean isCancel;
    /**
     * Count of failed attempts so far; it drives the retry loop and the reported retry count.
     */
    private int realRetryCount;
    /**
     * Last message returned by the server; it keeps its earlier value when an attempt throws or
     * gets a non-2xx status.
     */
    private String message;
    private boolean executed;
    private IUploadCallback callback;
    private Gson gson;
    private OkHttpClient okHttpClient;

    protected UploadTaskImpl(UploadTaskManager uploadTaskManager, UploadRequest uploadRequest) {
        this.uploadTaskManager = uploadTaskManager;
        this.uploadRequest = uploadRequest;
        gson = new Gson();
    }

    @Override
    public UploadRequest request() {
        return uploadRequest;
    }

    @Override
    public void enqueue(IUploadCallback uploadCallback) {
        // The check and the set happen under one lock, so two concurrent enqueue or execute calls
        // cannot both get past it.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        callback = uploadCallback;
        uploadTaskManager.dispatcher().enqueue(this);
    }

    @Override
    public UploadResult execute() {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        try {
            // When the dispatcher declines the task, an empty UploadResult is returned without any
            // request, and finished is still called in the finally block.
            if (uploadTaskManager.dispatcher().executed(this)) {
                return upload();
            } else {
                return new UploadResult();
            }
        } finally {
            uploadTaskManager.dispatcher().finished(this);
        }
    }

    @Override
    public void run() {
        // Exceptions from upload or from the callback are only printed; finishedAsyncTask runs in
        // every case.
        try {
            UploadResult uploadResult = upload();
            if (callback != null) {
                callback.onResult(uploadResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            uploadTaskManager.dispatcher().finishedAsyncTask(this);
        }
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return isCancel;
    }


    @Override
    public void start() {
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public void pause() {
    }

    public void setUploadTaskManager(UploadTaskManager downloadTaskManager) {
        uploadTaskManager = downloadTaskManager;
    }

    private UploadResult upload() {
        long startTime = System.currentTimeMillis();
        UploadResult uploadResult = new UploadResult();
        uploadResult.setRequest(uploadRequest);
        // A blank URL fails at once, before any attempt, so retry count and cost time stay unset.
        if (StringUtil.isBlank(Server.SYNC_TASK_UPLOAD_URL)) {
            uploadResult.setSuccess(false);
            uploadResult.setMessage("url为空");
            return uploadResult;
        }
        // Allows up to retryCount + 1 attempts: with retryCount 2, attempts run with
        // realRetryCount 0, 1 and 2, and a third failure leaves it at 3.
        while (!isCancel && realRetryCount <= uploadRequest.getRetryCount()) {
            boolean isSuccess = uploadInternal();
            if (isSuccess) {
                uploadResult.setSuccess(true);
                break;
            }
            realRetryCount++;
        }
        uploadResult.setMessage(message);
        // Clamped so the reported count never exceeds the configured one: three failures with
        // retryCount 2 report 2, and a first-try success reports 0.
        uploadResult.setRealRetryCount(Math.min(realRetryCount, uploadRequest.getRetryCount()));
        uploadResult.setCostTime(System.currentTimeMillis() - startTime);
        return uploadResult;
    }

    private boolean uploadInternal() {
        boolean isSuccess = false;
        try {
            OkHttpClient okHttpClient = getOkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            IParam param = uploadRequest.getParam();
            apply(formBodyBuilder, uploadRequest.getParam());
            Log.e(TAG, "param = " + param);
            if (param instanceof ChineseExpandParam) {
            } else if (param instanceof MathExpandParam) {
            } else if (param instanceof GenericParam) {
            } else {
            }
            Request request = new Request.Builder()
                    .url(Server.SYNC_TASK_UPLOAD_URL)
                    .post(formBodyBuilder.build())
                    .build();
            Call call = okHttpClient.newCall(request);
            Response response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String result = body.string();
                    Log.e(TAG, "response " + result);
                    // An attempt counts as a success only when this code equals
                    // Server.CODE_SUCCESS; any exception here, including a body that fails to
                    // parse, is caught below as a failed attempt.
                    BaseResponse<?> baseResponse = gson.fromJson(result, new TypeToken<BaseResponse<?>>() {
                    }.getType());
                    isSuccess = baseResponse.getCode() == Server.CODE_SUCCESS;
                    if (isSuccess) {
                        sendSuccessBroadcast();
                    }
                    message = baseResponse.getMessage();
                }
            }
            response.close();
            // A cancel that arrives during the request turns even a successful response into a
            // failure with the cancellation message, and the loop in upload then stops.
            if (isCancel) {
                isSuccess = false;
                message = "取消";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isSuccess;
    }

    private OkHttpClient getOkHttpClient() {
        // Built once per task and reused by every retry.
        if (okHttpClient != null) {
            return okHttpClient;
        }
        // The HTTPS base client is used only for an https URL when the request has not asked for
        // plain HTTP; either way the read timeout comes from the request, in seconds.
        if (Server.SYNC_TASK_UPLOAD_URL.startsWith("https://") && !uploadRequest.isUseHttpFlag()) {
            okHttpClient = OkHttpClientManager.getOkHttpsClient().newBuilder()
                    .readTimeout(uploadRequest.getReadTimeout(), TimeUnit.SECONDS)
                    .build();
        } else {
            okHttpClient = OkHttpClientManager.getOkHttpClient().newBuilder()
                    .readTimeout(uploadRequest.getReadTimeout(), TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * The param's own fields are added first, then the common device and user fields.
     */
    private void apply(FormBody.Builder builder, IParam param) {
        Map<String, String> map = param.toMap();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value != null) {
                builder.add(key, value);
            }
        }
        CommonParam commonParam = param.getCommonParam();
        Map<String, String> commonMap = commonParam.toMap();
        for (String key : commonMap.keySet()) {
            String value = commonMap.get(key);
            if (value != null) {
                builder.add(key, value);
            }
        }
    }

    private void sendSuccessBroadcast() {
        Intent intent = new Intent(IAction.ACTION_UPLOAD_SUCCESS);
        ApplicationGetter.get().sendBroadcast(intent);
    }
}
