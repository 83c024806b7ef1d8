/*
 * Stores Serializable objects as files under the app cache directory, one file per key, named by a
 * digest of the key. A single process-wide instance is created lazily on first get. Every read,
 * write and removal is synchronized on that instance, so a put and a get of the same key never
 * interleave.
 */
package com.dortevio.mistakenote.model;

import android.content.Context;

import com.dortevio.tools.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：可序列化对象按键存为应用缓存目录 ACache/ 下的文件，进程重启后仍可读。
 */
public class ACache {

    private static ACache sInstance;
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return sInstance;
    }

    public synchronized void put(String key, Serializable value) {
        File file = fileOf(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes a partly written file so a later getAsObject does not read a broken object.
            file.delete();
        }
    }

    /**
     * 没有该键或读不出时为 null。
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        String name;
        try {
            name = EncryptUtil.md5Digest(key);
        } catch (Exception e) {
            // Falls back to the key's hashCode as the file name if the digest throws.
            name = String.valueOf(key.hashCode());
        }
        return new File(mDir, name);
    }
}
