/*
 * Holds three in-memory maps: path to Route class, action to RouteIn activity, and path to Route
 * activity. Each setter replaces the whole contents of its map. Only classMap is accessed under
 * the lock on SYNC_SAM; the two activity maps are read and written without one.
 */
package com.dortevio.noahrouter.data;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据缓存到内存
 */
public class RouterDataCache {
    /**
     * Boxed constant that serves only as the monitor for classMap.
     */
    private static final Integer SYNC_SAM = 6563;
    private static Map<String, Class> classMap = new HashMap<>();
    private static Map<String, Class<? extends Activity>> inActivityMap = new HashMap<>();
    private static Map<String, Class<? extends Activity>> pathActivityMap = new HashMap<>();


    public static Class<? extends Activity> getActivityByAction(String action) {
        return inActivityMap.get(action);
    }

    static void putClassMap(Map<String, Class> classMap) {
        synchronized (SYNC_SAM) {
            // Clear and putAll run inside one lock, so a reader holding the same lock never sees a
            // half-replaced map.
            RouterDataCache.classMap.clear();
            RouterDataCache.classMap.putAll(classMap);
        }
    }

    public static Class getClassByPath(String path) {
        synchronized (SYNC_SAM) {
            return classMap.get(path);
        }
    }

    static void putInActivityMap(Map<String, Class<? extends Activity>> map) {
        inActivityMap.clear();
        inActivityMap.putAll(map);
    }

    public static Class<? extends Activity> getActivityByPath(String path) {
        return pathActivityMap.get(path);
    }

    static void putPathActivityMap(Map<String, Class<? extends Activity>> map) {
        pathActivityMap.clear();
        pathActivityMap.putAll(map);
    }
}
