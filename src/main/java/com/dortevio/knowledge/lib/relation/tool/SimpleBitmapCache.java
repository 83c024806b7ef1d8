/*
 * Process-wide cache from resource id to Bitmap, held through SoftReference so the garbage
 * collector may reclaim bitmaps under memory pressure. get returns null both for an unknown id and
 * for a reclaimed bitmap.
 */
package com.dortevio.knowledge.lib.relation.tool;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SimpleBitmapCache {
    private static volatile SimpleBitmapCache INSTANCE;
    private HashMap<Integer, SoftReference<Bitmap>> mMap = new HashMap<Integer, SoftReference<Bitmap>>();

    /**
     * Double-checked creation; volatile makes the fully built instance visible to other threads.
     */
    public static SimpleBitmapCache getInstance() {
        if (INSTANCE == null) {
            synchronized (SimpleBitmapCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SimpleBitmapCache();
                }
            }
        }
        return INSTANCE;
    }

    private SimpleBitmapCache() {

    }

    public void put(Integer resId, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mMap.put(resId, new SoftReference<Bitmap>(bitmap));
    }

    public Bitmap get(Integer resId) {
        SoftReference<Bitmap> bitmapSoftReference = mMap.get(resId);
        Bitmap bitmap = bitmapSoftReference == null ? null : bitmapSoftReference.get();
        return bitmap;
    }
}
