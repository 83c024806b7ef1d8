// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * A cache folder: each key is one file named by the key's hash. This stand-in only keeps the folder
 * and its files; nothing writes to it because the stand-in player does not load media.
 */
public final class SimpleCache implements Cache {
    private final File cacheDir;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /** secretKey: the stand-in keeps no media, so nothing is encrypted with it. */
    public SimpleCache(File cacheDir, CacheEvictor evictor, byte[] secretKey) {
        this(cacheDir, evictor);
    }

    @Override
    public File getDirectory() {
        return cacheDir;
    }

    @Override
    public synchronized Set<String> getKeys() {
        Set<String> keys = new HashSet<String>();
        String[] names = cacheDir.list();
        if (names != null) {
            for (String name : names) {
                keys.add(name);
            }
        }
        return keys;
    }

    @Override
    public synchronized long getCacheSpace() {
        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    @Override
    public synchronized void removeResource(String key) {
        new File(cacheDir, Integer.toHexString(key.hashCode())).delete();
    }

    @Override
    public void release() {
    }
}
