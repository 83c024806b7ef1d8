/*
 * Builds the routing tables on a background thread in two stages. First, activities listed in the
 * manifest are read for RouteIn actions and Route paths, and the results go into RouterDataCache.
 * Second, non-activity Route classes are loaded, either from the stored file or through a fresh
 * class scan. The lookup methods read RouterDataCache directly and only log when called before
 * initialisation completes, so early calls may return null. isInitialing is true while the thread
 * runs, and isInitialed becomes true once it finishes.
 */
package com.dortevio.noahrouter.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.noahrouter.NoahRouter;
import com.dortevio.noahrouter.facade.Route;
import com.dortevio.noahrouter.facade.RouteIn;
import com.dortevio.noahrouter.util.ManifestUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存所有数据( Route & RouteIn)
 */
public class RouterData {
    private static volatile boolean isInitialed = false;
    private static volatile boolean isInitialing = false;

    /**
     * The flag is set before the thread starts, so callers see progress immediately; the method
     * returns without waiting.
     */
    public static void initData(final Context context) {
        isInitialing = true;
        new Thread() {
            @Override
            public void run() {
                initSync(context);
            }
        }.start();
    }

    public static Class<? extends Activity> getInActivity(String action) {
        // The lookup still runs after the log; the result is null for an unknown action or before
        // the maps are filled.
        if (!isInitialed) {
            Log.e(NoahRouter.TAG, "~Please init first. NoahRouter.init()");
        }
        return RouterDataCache.getActivityByAction(action);
    }

    public static Class<? extends Activity> getPathActivity(String path) {
        if (!isInitialed) {
            Log.e(NoahRouter.TAG, "~Please init first. NoahRouter.init()");
        }
        return RouterDataCache.getActivityByPath(path);
    }

    public static Class getProvideClass(String path) {
        if (!isInitialed) {
            Log.e(NoahRouter.TAG, "~Please init first. NoahRouter.init()");
        }
        return RouterDataCache.getClassByPath(path);
    }

    private static void initSync(final Context context) {
        isInitialing = true;

        // The manifest maps are published first, so action and path lookups for activities work
        // before the possibly slow class scan finishes.
        initFromManifest(context);

        initFromFileOrAllClasses(context);

        isInitialing = false;
        isInitialed = true;
    }

    public static boolean isInitialing() {
        return isInitialing;
    }

    private static void initFromFileOrAllClasses(Context context) {
        boolean needPreCompile = RouterPreCompile.preCompileIfNeed(context);

        // When a pre-compile ran, the search has already filled the class map, so the file is read
        // only in the no-scan case.
        if (!needPreCompile) {
            Map<String, Class> classMap = RouterDataFile.getAllData();
            RouterDataCache.putClassMap(classMap);
        }
    }

    private static void initFromManifest(Context context) {
        List<Class<? extends Activity>> activityClasses = ManifestUtil.getActivityClasses(context);
        Map<String, Class<? extends Activity>> inMap = new HashMap<>();

        Map<String, Class<? extends Activity>> pathMap = new HashMap<>();
        if (activityClasses != null) {
            for (Class<? extends Activity> clazz : activityClasses) {
                RouteIn routeIn = clazz.getAnnotation(RouteIn.class);
                if (routeIn != null) {
                    String[] actions = routeIn.action();
                    if (actions != null) {
                        for (String action : actions) {
                            // Actions must be unique across all activities. For example, two
                            // activities that both list "a" throw IllegalStateException, which
                            // ends initialisation on the background thread before anything is
                            // published.
                            if (inMap.containsKey(action)) {
                                throw new IllegalStateException("There is two same Action " + action + " in " + RouteIn.class.getSimpleName());
                            }
                            inMap.put(action, clazz);
                        }
                    }
                }

                Route route = clazz.getAnnotation(Route.class);
                if (route != null) {
                    String path = route.path();
                    // Empty paths are ignored; a repeated non-empty path throws just as a repeated
                    // action does.
                    if (!TextUtils.isEmpty(path)) {
                        if (pathMap.containsKey(path)) {
                            throw new IllegalStateException("There is two same path " + path + " in " + Route.class.getSimpleName());
                        }
                        pathMap.put(path, clazz);
                    }
                }
            }
        }

        RouterDataCache.putInActivityMap(inMap);
        RouterDataCache.putPathActivityMap(pathMap);
    }
}
