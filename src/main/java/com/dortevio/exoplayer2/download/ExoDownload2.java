/*
 * Keeps one download setup per URI key: each key gets its own cache directory, its own cache keyed
 * from that key's bytes, and a lazily built download manager and tracker. Instances are held
 * weakly in a static map, and a static list records key order, most recently created last. Once
 * more than six keys are listed, the oldest key is dropped and its cache released. Callers obtain
 * instances through getInstance and should call release when finished so the cache is closed and
 * the key forgotten.
 */
package com.dortevio.exoplayer2.download;

import android.content.Context;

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
import com.dortevio.player.util.ApplicationGetter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoDownload2 {

    /**
     * Evaluated at class load, so the application context behind ApplicationGetter must already be
     * set when this class is first touched.
     */
    public static final String DOWNLOAD_DIR_PARENT = ApplicationGetter.get().getExternalCacheDir().getAbsolutePath();
    public static final String DOWNLOAD_DIR = ExoDownload2.DOWNLOAD_DIR_PARENT + "/exoplayer";

    private final static int MAX_SIMULTANEOUS_DOWNLOADS = 3;

    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";

    /**
     * Placeholder; getInstance always replaces it with the hashed per-key directory before
     * returning.
     */
    private String downloadDirPath = DOWNLOAD_DIR + "/unknown";

    private WeakReference<Context> contextRef;

    private DownloadManager downloadManager;
    private ExoDownloadTracker downloadTracker;
    private Cache downloadCache;

    private String uriKey;
    /**
     * Insertion-ordered record of live keys; index 0 is the oldest and is the one evicted first.
     */
    private static List<String> downloadKeys = new CopyOnWriteArrayList<>();

    /**
     * Weak values let an unreferenced instance be collected; its key then stays in the map with a
     * cleared reference until getInstance replaces it.
     */
    private static Map<String, WeakReference<ExoDownload2>> downloadMap = new Hashtable<>();

    private ExoDownload2(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * A live instance for the key is returned as is, without moving the key in the order list. For
     * example, if six keys are listed and a seventh new key arrives, the list grows to seven,
     * exceeds six, and the first key is removed and its cache released.
     */
    public static ExoDownload2 getInstance(Context context, String uriKey) {
        ExoDownload2 download2 = null;
        if (downloadMap.containsKey(uriKey)) {
            WeakReference<ExoDownload2> download2Ref = downloadMap.get(uriKey);
            // The reference may already be cleared by garbage collection, leaving download2 null
            // so a fresh instance is built below.
            download2 = download2Ref.get();
        }
        if (download2 == null) {
            download2 = new ExoDownload2(context);
            download2.uriKey = uriKey;
            download2.downloadDirPath = getDownloadDirPath(uriKey);
            downloadMap.put(uriKey, new WeakReference<>(download2));

            // Removing before adding moves a re-created key to the end, so it counts as the
            // newest.
            downloadKeys.remove(uriKey);
            downloadKeys.add(uriKey);
            if (downloadKeys.size() > 6) {
                String deletekey = downloadKeys.get(0);
                removeFromDownloadMap(deletekey);
            }
        }
        return download2;
    }

    /**
     * Synchronized on the class so concurrent evictions and release calls don't interleave their
     * map and list updates.
     */
    private static synchronized void removeFromDownloadMap(String key) {
        downloadKeys.remove(key);
        WeakReference<ExoDownload2> download2Ref = downloadMap.get(key);
        downloadMap.remove(key);

        if (download2Ref == null) {
            return;
        }
        ExoDownload2 deleteDownload = download2Ref.get();
        // Reads the field directly instead of calling getDownloadCache, so an instance that never
        // opened a cache does not create one just to release it.
        if (deleteDownload != null && deleteDownload.downloadCache != null) {
            deleteDownload.getDownloadCache().release();
        }
    }

    public static String getDownloadDirPath(String uriKey) {
        // The directory name is the decimal hash code, so a negative hash gives a name starting
        // with a minus sign.
        int hashcode = uriKey.hashCode();
        return DOWNLOAD_DIR + "/" + hashcode;
    }

    public String getDownloadDirectoryPath() {
        return downloadDirPath;
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public ExoDownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    public synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(downloadDirPath);

            // 用uriKey的前16个字节作为缓存加密的密钥
            byte[] bytes = uriKey.getBytes();
            // Takes the first 16 bytes of the key in the platform default charset; a key shorter
            // than 16 bytes leaves the remaining bytes at zero.
            byte[] secBytes = new byte[16];
            for (int i = 0; i < Math.min(bytes.length, 16); i++) {
                secBytes[i] = bytes[i];
            }

            // The three-argument SimpleCache constructor uses secBytes as the key for its cache
            // content, so only an instance built from the same uriKey can read this directory's
            // data.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), secBytes);
        }
        return downloadCache;
    }

    /**
     * Removes this key from the static map and list and releases its cache if one was opened; the
     * manager and tracker fields are left as they are.
     */
    public void release() {
        removeFromDownloadMap(uriKey);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private synchronized void initDownloadManager() {
        // Returns without building anything once the context has been collected, so
        // getDownloadManager and getDownloadTracker can then return null.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        Context context = contextRef.get();
        if (downloadManager == null) {
            DownloaderConstructorHelper downloaderConstructorHelper =
                    new DownloaderConstructorHelper(getDownloadCache(), ExoPlayerDo.buildHttpDataSourceFactory());
            downloadManager =
                    new DownloadManager(
                            downloaderConstructorHelper,
                            MAX_SIMULTANEOUS_DOWNLOADS,
                            DownloadManager.DEFAULT_MIN_RETRY_COUNT,
                            new File(downloadDirPath, DOWNLOAD_ACTION_FILE));
            // 监控下载进度，下载完成后的mp4路径。可以删除下载，或显示下载状态
            this.downloadTracker = new ExoDownloadTracker(context,
                    ExoPlayerDo.buildDataSourceFactory(context, false, getDownloadCache()),
                    new File(downloadDirPath, DOWNLOAD_TRACKER_ACTION_FILE));
            this.downloadManager.addListener(downloadTracker);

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
