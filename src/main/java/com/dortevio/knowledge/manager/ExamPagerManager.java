package com.dortevio.knowledge.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.network.http.GsonHelper;

import java.util.HashMap;

/**
 * 用来管理试卷缓存的管理类，键值对是试卷id-json
 */

public class ExamPagerManager {

    public static final String EXAMPAGERCACHE = "exampager_cache";
    private static ExamPagerManager instance = null;
    private String exampagerJson;

    public static ExamPagerManager getInstance() {
        if (null == instance) {
            synchronized (ExamPagerManager.class) {
                if (null == instance) {
                    instance = new ExamPagerManager();
                }
            }
        }
        return instance;
    }

    private HashMap<String, String> pagerCache;

    /**
     * Reads the whole stored map, adds one entry and writes the whole map back. A repeated id
     * overwrites the old entry. An empty id or result still rewrites the map unchanged.
     */
    public void put(String pagerid, String result) {
        String exampagerstr = (String) MMKVUtils.get(EXAMPAGERCACHE, "");
        if (!TextUtils.isEmpty(exampagerstr)) {
            pagerCache = (HashMap<String, String>) GsonHelper.fromJson(exampagerstr, new TypeToken<HashMap<String, String>>() {}.getType());
        } else {
            pagerCache = new HashMap<>();
        }
        if(!TextUtils.isEmpty(pagerid)&&!TextUtils.isEmpty(result)) {
            pagerCache.put(pagerid, result);
        }
        String pagercacheJson = GsonHelper.toJson(pagerCache);
        MMKVUtils.put(EXAMPAGERCACHE, pagercacheJson);
        // Clearing the cached string makes the next get reread storage and see this write.
        exampagerJson = "";
    }

    /**
     * Caches the raw JSON but parses it on every call. Returns an empty string when nothing is
     * stored, and null when the map lacks the id.
     */
    public String get(String pagerid) {
        if(TextUtils.isEmpty(exampagerJson)) {
           exampagerJson = (String) MMKVUtils.get(EXAMPAGERCACHE, "");
        }
        if(!TextUtils.isEmpty(exampagerJson)) {
            HashMap<String, String> caChe = (HashMap<String, String>) GsonHelper.fromJson(exampagerJson, new TypeToken<HashMap<String, String>>() {}.getType());
            if(caChe != null && !caChe.isEmpty()) {
                KLog.d("hjl-test", "-----> " + caChe.get(pagerid));
                return caChe.get(pagerid);
            }
        }
        return "";
    }

    public void clear() {
        MMKVUtils.remove(EXAMPAGERCACHE);
        exampagerJson = "";
    }

}
