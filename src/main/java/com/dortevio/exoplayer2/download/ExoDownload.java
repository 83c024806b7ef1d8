/*
 * Process-wide holder that lazily builds one disk cache, one download manager and one tracker over
 * a single directory. The instance exists only after init, directly or through get(Context). The
 * first getDownloadCache, getDownloadManager or getDownloadTracker call fixes which directory is
 * used. The manager and the tracker both read and write that same cache, and the tracker is
 * registered as the manager's listener so it sees every download state change.
 */
package com.dortevio.exoplayer2.download;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dortevio.exoplayer2.ExoPlayerDo;

import java.io.File;

public class ExoDownload {
    private final static int MAX_SIMULTANEOUS_DOWNLOADS = 3;
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private Context context;
    /**
     * Instances are only created through init, which always replaces this default with the app
     * cache directory plus "/exoplayer".
     */
    private String downloadDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads";

    private static ExoDownload instance;

    private DownloadManager downloadManager;
    private ExoDownloadTracker downloadTracker;
    private Cache downloadCache;

    private ExoDownload(Context context) {
        this.context = context;
    }

    /**
     * Calling init again discards the previous instance, along with any cache and manager it had
     * already built.
     */
    public static void init(Context context) {
        instance = new ExoDownload(context);
        instance.downloadDirPath = context.getCacheDir().getAbsolutePath() + "/exoplayer";
    }

    /**
     * Creates the instance on first use, so later calls ignore their context argument.
     */
    public static ExoDownload get(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Returns null until init or get(Context) has run once.
     */
    public static ExoDownload get() {
        return instance;
    }

    /**
     * <p>
     *     默认是：/storage/emulated/0/downloads
     * </p>
     * @param downloadDirPath
     */
    public void setDownloadDirectoryPath(String downloadDirPath) {
        // Takes effect only before the cache is first built; after that, the cache, manager and
        // action files keep the old path.
        this.downloadDirPath = downloadDirPath;
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public ExoDownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * Synchronized and kept in a field so this instance opens its directory with a single
     * SimpleCache. NoOpCacheEvictor means cached media is never evicted automatically.
     */
    public synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(downloadDirPath);
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    /**
     * Both public getters route through here, so whichever is called first builds the manager and
     * the tracker together; synchronized keeps concurrent callers from building two.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            DownloaderConstructorHelper downloaderConstructorHelper =
                    new DownloaderConstructorHelper(getDownloadCache(), ExoPlayerDo.buildHttpDataSourceFactory());
            // Runs at most three downloads at once with the library's default retry count, and
            // persists queued actions to an "actions" file inside the download directory.
            downloadManager =
                    new DownloadManager(
                            downloaderConstructorHelper,
                            MAX_SIMULTANEOUS_DOWNLOADS,
                            DownloadManager.DEFAULT_MIN_RETRY_COUNT,
                            new File(downloadDirPath, DOWNLOAD_ACTION_FILE));
            // 监控下载进度，下载完成后的mp4路径。可以删除下载，或显示下载状态
            downloadTracker = new ExoDownloadTracker(context,
                    ExoPlayerDo.buildDataSourceFactory(context, false, getDownloadCache()),
                    new File(downloadDirPath, DOWNLOAD_TRACKER_ACTION_FILE));
            // Without this listener the tracker would never learn about completed, failed or
            // removed downloads.
            downloadManager.addListener(downloadTracker);

        }
    }

    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(DefaultDataSourceFactory upstreamFactory,
                                                                       Cache cache) {
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                /* eventListener= */ null);
    }
}
