/*
 * onResult is the only abstract method, so callers such as Demo implement just that; the other
 * hooks default to doing nothing.
 */
package com.dortevio.sync_task;

public interface IUploadCallback {

    /**
     * 回调最终的上传结果
     * @param result
     */
    void onResult(UploadResult result);

    default void onFail(IUploadTask task, Throwable t) {

    }

    default void onSuccess(IUploadTask task) {

    }

    default void onRetry(IUploadTask task, int currentRetryIndex) {

    }
}
