/*
 * Keeps the set of uris whose download tasks completed, updated from DownloadManager task
 * callbacks and read through isDownloaded. Listeners are told only when the set actually changes.
 * The set is guarded by the instance lock, while the listener set is copy-on-write, so listeners
 * can be added or removed while a notification runs.
 */
package com.dortevio.exoplayer2.download;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Follows the download manager's tasks and remembers which uris are fully downloaded, so callers
 * can ask isDownloaded and listen for changes.
 */
public class ExoDownloadTracker implements DownloadManager.Listener {

    public interface Listener {
        void onDownloadsChanged();
    }

    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private final File actionFile;
    private final Set<Uri> downloadedUris = new HashSet<>();
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    public ExoDownloadTracker(Context context, DataSource.Factory dataSourceFactory, File actionFile) {
        // Only the application context is kept, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        this.actionFile = actionFile;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isDownloaded(Uri uri) {
        return downloadedUris.contains(uri);
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
        boolean changed;
        synchronized (this) {
            // A completed download adds the uri. A completed remove task or any failed task drops
            // it. Other states leave the set alone. add and remove return false for a uri already
            // present or absent, so repeats cause no notification.
            if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED && !taskState.isRemove) {
                changed = downloadedUris.add(taskState.uri);
            } else if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED
                    || taskState.state == DownloadManager.TaskState.STATE_FAILED) {
                changed = downloadedUris.remove(taskState.uri);
            } else {
                changed = false;
            }
        }
        // Listeners run outside the synchronized block, so a slow listener does not hold the lock
        // that isDownloaded needs.
        if (changed) {
            for (Listener listener : listeners) {
                listener.onDownloadsChanged();
            }
        }
    }
}
