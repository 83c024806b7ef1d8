/*
 * Records in SharedPreferences the last play time of each video key and prunes the cache folders
 * of the least recently played videos. Each play is recorded on a background thread, synchronized
 * on the class. Pruning runs only when a key is seen for the first time, so repeat plays just
 * refresh the timestamp. The limit comes from player configuration when that is non-negative,
 * otherwise from the size of the storage holding the cache folder, and is kept after the first
 * positive result.
 */
package com.dortevio.exoplayer2.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.dortevio.exoplayer2.ExoUrlKeyGetter;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.util.ApplicationGetter;
import com.dortevio.player.util.FileUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     管理Exo的缓存文件夹的工具类：视频播放后用SharePreference记录视频key和最近一次访问时间，
 *     超出最大视频缓存数时，删除最久未访问的视频缓存文件夹
 * </p>
 */
public class ExoDownloadData {

    private static final String SP_NAME = "exo_download";

    private final static String EXO_PATH = ExoDownload2.DOWNLOAD_DIR;

    // 最大视频缓存数，首次计算后保存
    private static int cacheVideoCount = -1;

    /**
     * Returns at once; the preference write and any folder deletion happen on a new thread.
     */
    public static void savePlayThenFIFO(final Uri uri) {
        new Thread() {
            @Override
            public void run() {
                savePlayAndDownInternal(uri);
            }
        }.start();
    }

    private static void savePlayAndDownInternal(Uri uri) {
        synchronized (ExoDownloadData.class) {
            String key = ExoUrlKeyGetter.generateKey(uri);
            SharedPreferences sp = getSp();
            boolean needDelete = false;
            // Only a new key can push the count over the limit, so pruning is skipped when the key
            // already exists.
            if (!sp.contains(key)) {
                needDelete = true;
            }
            // commit is synchronous, so the new entry is already counted when deleteOutdatedFile
            // reads all entries.
            sp.edit().putLong(key, System.currentTimeMillis()).commit();
            if (needDelete) {
                deleteOutdatedFile(sp);
            }
        }
    }

    private static void deleteOutdatedFile(SharedPreferences sp) {
        final Map<String, Long> map = (Map<String, Long>) sp.getAll();
        // For example, 12 stored keys with a limit of 10 give deleteCount 2, and the two oldest
        // keys are removed.
        int deleteCount = map.size() - getCacheVideoCount();
        if (deleteCount <= 0) {
            return;
        }
        // 存储key的list，用于排序后定位
        List<String> keys = new ArrayList<>();
        for (String key: map.keySet()) {
            keys.add(key);
        }
        // 比较器
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Arguments are swapped to sort newest first, so the oldest timestamps end up at
                // the tail of the list.
                return Long.compare(map.get(o2), map.get(o1));
            }
        });
        List<String> deleteKeys = new ArrayList<>();
        // Walks back from the tail, taking the deleteCount oldest keys.
        for (int i = 1; i <= deleteCount; i++) {
            deleteKeys.add(keys.get(keys.size() - i));
        }

        SharedPreferences.Editor editor = sp.edit();
        for (String key: deleteKeys) {
            String path = ExoDownload2.getDownloadDirPath(key);
            if (path == null) {
                continue;
            }
            // The folder path is rebuilt from the key's hash code, the same way ExoDownload2 names
            // its per-key directories.
            FileUtil.delete(path);
            editor.remove(key);
            PlayerLog.dd("~delete exo file " + key + " and path " + path);
        }
        editor.commit();
    }

    public static SharedPreferences getSp() {
        return ApplicationGetter.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static int getCacheVideoCount() {
        // Only a positive value is cached, so a configured limit of 0 is fetched from the player
        // again on every call.
        if (cacheVideoCount > 0) {
            PlayerLog.dd("cacheVideoCount " + cacheVideoCount);
            return cacheVideoCount;
        }
        if (NoahPlayer.getExoMaxCacheCount() >= 0) {
            cacheVideoCount = NoahPlayer.getExoMaxCacheCount();
            PlayerLog.dd("cacheVideoCount " + cacheVideoCount);
            return cacheVideoCount;
        }
        String sDStateString = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sDStateString)) {
            StatFs sf = new StatFs(EXO_PATH);
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSizeLong();
            // 获取所有数据块数
            // 返回 Total number of blocks on the file system.
            long allBlocks = sf.getBlockCountLong();
            // Total storage in whole GiB, rounded down; for example, 4096-byte blocks times
            // 30,000,000 blocks is about 114 GiB, which falls in the 64 GiB band and gives 20.
            long sdTotalSize = (blockSize * allBlocks) / (1024L * 1024L * 1024L);
            if (sdTotalSize >= 128L) {
                cacheVideoCount = 40;
            } else if (sdTotalSize >= 64L) {
                cacheVideoCount = 20;
            } else {
                cacheVideoCount = 10;
            }
        } else {
            PlayerLog.e("EXO_PATH " + EXO_PATH + " not mount!!!!");
            cacheVideoCount = 20;
        }
        PlayerLog.dd("cacheVideoCount " + cacheVideoCount);

        return cacheVideoCount;
    }
}
