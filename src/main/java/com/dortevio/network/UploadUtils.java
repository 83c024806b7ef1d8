/*
 * Uploads one local file to cloud storage through CloudFileUploadUtil and passes the outcome to an
 * optional UploadListener. uploadFileToTecentCloud checks both paths and the file on disk before
 * it builds a client. It then wraps the listener in an ICommonCallBack3 that adds the local path
 * to success and failure reports.
 */
package com.dortevio.network;

import android.util.Log;

import com.dortevio.base_lib.callback.callback.ICommonCallBack3;
import com.dortevio.base_lib.util.ApplicationGetter;
import com.dortevio.mistakenote.util.tencent.CloudFileUploadUtil;
import com.dortevio.tool.Utils;

import java.io.File;

public class UploadUtils {
    private static final String TAG = "dortevio.UploadUtils";

    /**
     * 腾讯云上传文件
     *
     * @param localPath      本地文件全路径
     * @param partRemotePath 远程部分路径
     * @param listener       上传文件回调
     */
    public static void uploadFileToTecentCloud(final String localPath, String partRemotePath, final UploadListener listener) {
        // Null or empty paths end the call quietly; unlike a missing file, they trigger no
        // listener callback.
        if (Utils.isNullOrNil(localPath) || Utils.isNullOrNil(partRemotePath)) {
            return;
        }

        Log.v(TAG, "local = " + localPath + "; exist = " + new File(localPath).exists());
        File file = new File(localPath);
        //文件不存在回调
        if (!file.exists()) {
            if (listener != null) {
                listener.onUploadFail(localPath, "文件不存在");
            }
            return;
        }

        // A new client is built on every call, using the application context from
        // ApplicationGetter.
        CloudFileUploadUtil cloudFileUploadUtil = new CloudFileUploadUtil(ApplicationGetter.get());
        Log.v(TAG, "uploadFileToTecentCloud localPath = " + localPath);
        cloudFileUploadUtil.upload(localPath, partRemotePath, new ICommonCallBack3<String, String>() {
            @Override
            public void onSuccess(String s) {
                Log.v(TAG, "result = " + s);
                if (listener != null) {
                    listener.onUploadSuccess(localPath, s);
                }
            }

            @Override
            public void onFail(String s) {
                if (listener != null) {
                    listener.onUploadFail(localPath, s);
                }
            }

            // The done flag is only logged; listeners receive just the byte counts.
            @Override
            public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                Log.v(TAG, "onUploadProgress, bytesWritten = " + bytesWritten + "; contentLength = " + contentLength + "; done = " + done);
                if (listener != null) {
                    listener.onUploadProgress(bytesWritten, contentLength);
                }
            }
        });
    }

    /**
     * Results are keyed by the local path that was passed in, so one listener can tell several
     * uploads apart.
     */
    public interface UploadListener {
        void onUploadSuccess(String localPath, String remoteUrl);

        void onUploadFail(String localPath, String errorMsg);

        void onUploadProgress(long bytesWritten, long contentLength);
    }
}
