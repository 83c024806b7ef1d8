/*
 * Upload task that can run asynchronously with a callback or blocking; being Runnable lets an
 * executor run it.
 */
package com.dortevio.sync_task;

public interface IUploadTask extends IUpload, Runnable{

    void enqueue(IUploadCallback callback);

    UploadResult execute();

    boolean isExecuted();

    boolean isCanceled();

    UploadRequest request();
}
