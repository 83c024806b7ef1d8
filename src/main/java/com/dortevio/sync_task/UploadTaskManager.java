/*
 * Process-wide singleton that creates upload tasks bound to itself and owns the one Dispatcher
 * they share.
 */
package com.dortevio.sync_task;

/**
 * 上传任务入口：创建任务，任务经同一个 Dispatcher 排队执行
 */
public class UploadTaskManager {
    private static volatile UploadTaskManager instance;
    private final Dispatcher dispatcher = new Dispatcher();

    private UploadTaskManager() {
    }

    public static UploadTaskManager getInstance() {
        // Double-checked locking; volatile makes a fully built instance visible to other threads,
        // so only one manager is created.
        if (instance == null) {
            synchronized (UploadTaskManager.class) {
                if (instance == null) {
                    instance = new UploadTaskManager();
                }
            }
        }
        return instance;
    }

    public IUploadTask newDownloadTask(UploadRequest request) {
        return new UploadTaskImpl(this, request);
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }
}
