/*
 * Holds one process-wide set of three LRU caches, for formula bitmaps keyed by text, media
 * drawables keyed by Knowledge_Media, and parsed Spanned text. Each cache holds at most 256
 * entries, because the default entry size counts every entry as one. The two image caches recycle
 * a bitmap whenever its entry leaves the cache by eviction, removal, replacement through put, or
 * clear. A drawable must therefore not be drawn again once its entry has been replaced or evicted.
 */
package com.dortevio.knowledge.ui.search;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.LruCache;

import com.dortevio.knowledge.engine.KnowledgeEngine;

public class MathLRUCacheUtils {

    private static MathLRUCacheUtils mMathLRUCacheUtils = null;
    private static final int MAX_SIZE = 256;

    // 使用LRU算法缓存题目中公式的图片
    private LruCache<String, BitmapDrawable> mLruCache = new LruCache<String, BitmapDrawable>(
            MAX_SIZE) {
        // Also called when put replaces an existing key, so the replaced bitmap is recycled too.
        protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                BitmapDrawable newValue) {
            if (oldValue != null) {
                Bitmap bitmap = oldValue.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        };
    };
    
    private LruCache<KnowledgeEngine.Knowledge_Media, Drawable> mLruCacheDrawable = new LruCache<KnowledgeEngine.Knowledge_Media, Drawable>(
    		MAX_SIZE) {
    	protected void entryRemoved(boolean evicted, KnowledgeEngine.Knowledge_Media key, Drawable oldValue,
    			Drawable newValue) {
    		// Only BitmapDrawable values own a bitmap to recycle; other drawables are simply
    		// dropped.
    		if (oldValue != null && oldValue instanceof BitmapDrawable) {
    			Bitmap bitmap = ((BitmapDrawable) oldValue).getBitmap();
    			if (bitmap != null && !bitmap.isRecycled()) {
    				bitmap.recycle();
    			}
    		}
    	};
    };
    
    /**
     * Parsed text has no removal hook; evicted values are just released.
     */
    private LruCache<String, Spanned> mLruCacheText = new LruCache<String, Spanned>(
    		MAX_SIZE);

    /**
     * The single instance is created on the first call and shared by all callers afterwards.
     */
    public static MathLRUCacheUtils getInstance() {
        if (mMathLRUCacheUtils == null) {
            synchronized (MathLRUCacheUtils.class) {
                if (mMathLRUCacheUtils == null) {
                    mMathLRUCacheUtils = new MathLRUCacheUtils();
                }
            }
        }
        return mMathLRUCacheUtils;
    }
    
    public BitmapDrawable get(String txt) {
        return mLruCache.get(txt);
    }

    public void putBitmap(String txt, BitmapDrawable bitmapDrawable){
        mLruCache.put(txt, bitmapDrawable);
    }
    
    public Drawable getKnowledgeDrawable(KnowledgeEngine.Knowledge_Media txt) {
    	return mLruCacheDrawable.get(txt);
    }
    
    public void putKnowledgeDrawable(KnowledgeEngine.Knowledge_Media txt, Drawable drawable){
    	mLruCacheDrawable.put(txt, drawable);
    }
    
    public Spanned getSpannedText(String txt) {
    	return mLruCacheText.get(txt);
    }
    
    public void putSpannedText(String txt, Spanned spanned){
    	mLruCacheText.put(txt, spanned);
    }
    
    
    /**
     * Empties all three caches; the bitmaps in the two image caches are recycled along the way.
     */
    public void clear(){
        mLruCache.evictAll();
        mLruCacheDrawable.evictAll();
        mLruCacheText.evictAll();
    }
}
