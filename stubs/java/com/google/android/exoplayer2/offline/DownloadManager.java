// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the download settings and listeners. The stand-in runs no download tasks (the stand-in
 * player loads no media), so listeners only hear about the manager itself.
 */
public final class DownloadManager {
    public static final int DEFAULT_MAX_SIMULTANEOUS_DOWNLOADS = 1;
    public static final int DEFAULT_MIN_RETRY_COUNT = 5;

    public interface Listener {
        default void onInitialized(DownloadManager downloadManager) {
        }

        default void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState) {
        }

        default void onIdle(DownloadManager downloadManager) {
        }
    }

    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_CANCELED = 3;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final Uri uri;
        public final boolean isRemove;
        public final int state;

        public TaskState(int taskId, Uri uri, boolean isRemove, int state) {
            this.taskId = taskId;
            this.uri = uri;
            this.isRemove = isRemove;
            this.state = state;
        }
    }

    private final DownloaderConstructorHelper constructorHelper;
    private final int maxSimultaneousDownloads;
    private final int minRetryCount;
    private final File actionFile;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();
    private boolean released;

    /**
     * Reads nothing from actionFile and never calls onInitialized, unlike ExoPlayer, which
     * restores saved actions and then notifies listeners.
     */
    public DownloadManager(DownloaderConstructorHelper constructorHelper, int maxSimultaneousDownloads,
                           int minRetryCount, File actionFile) {
        this.constructorHelper = constructorHelper;
        this.maxSimultaneousDownloads = maxSimultaneousDownloads;
        this.minRetryCount = minRetryCount;
        this.actionFile = actionFile;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Always 0 here; ExoPlayer counts its download tasks.
     */
    public int getDownloadCount() {
        return 0;
    }

    /**
     * Always true here; ExoPlayer reports false until initialized and while any task is active.
     */
    public boolean isIdle() {
        return true;
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
