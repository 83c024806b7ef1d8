/*
 * Process-wide single instance holding a map from chapter name to chapter id. The map is filled
 * with put, read with get and emptied with clear.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

import java.util.HashMap;

public class CacheUtil {

    private static CacheUtil instance =null;

    /**
     * Lazily creates the one instance; the second null check inside the lock stops two threads
     * that both passed the outer check from each creating one.
     */
    public static CacheUtil getInstance() {
        if(instance == null){
            synchronized (CacheUtil.class){
                if(instance == null){
                    instance = new CacheUtil();
                }
            }
        }
        return instance;
    }


    private HashMap<Object,Object> chapterIdMap = new HashMap<>();

    public void put(String chapterName,String chpaterId){
        if(chapterIdMap != null){
            chapterIdMap.put(chapterName,chpaterId);
        }
    }

    /**
     * Returns "" both for an unknown name and for a stored null or empty id, so callers cannot
     * tell those cases apart.
     */
    public String get(String chapterName){
        if(chapterIdMap != null){
            String chpaterId = (String)chapterIdMap.get(chapterName);
            if(!TextUtils.isEmpty(chpaterId)){
                return chpaterId;
            }
        }

        return "";
    }

    public void clear(){
        if(chapterIdMap != null){
            chapterIdMap.clear();
        }
    }
}
