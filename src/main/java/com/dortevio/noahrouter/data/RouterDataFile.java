/*
 * Persists the path-to-class-name table for non-activity Route classes in a private preferences
 * file and reads it back as loaded classes. saveAll rewrites the whole file and then sets a
 * completion flag, which isFileExist checks. getAllData strips that flag and resolves each
 * remaining entry with Class.forName. Both methods take their Context from
 * NoahRouter.getContext().
 */
package com.dortevio.noahrouter.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortevio.noahrouter.NoahRouter;
import com.dortevio.noahrouter.facade.Route;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据保存到sp
 * {@link Route}中的path和全路径类名
 */
public class RouterDataFile {
    private static final String SP_NAME = "router_data";
    /**
     * The prefix keeps the flag key apart from ordinary route paths.
     */
    private static final String SP_PREFIX = "_router_data_167_";
    private static final String SP_OK = SP_PREFIX + "file_ok";

    public static boolean isFileExist(final Context context) {
        return getSp(context).getBoolean(SP_OK, false);
    }

    static void saveAll(List<Class> classList) {
        Context context = NoahRouter.getContext();
        final SharedPreferences.Editor editor = getSp(context).edit();
        // Clearing first drops the paths of classes that no longer carry Route.
        editor.clear();
        Iterator<Class> iterator = classList.iterator();
        while (iterator.hasNext()) {
            Class clazz = iterator.next();
            // Activity paths come from the manifest scan in RouterData, so only non-activity
            // classes are stored here.
            if (Activity.class.isAssignableFrom(clazz)) {
                continue;
            }

            Route route = (Route) clazz.getAnnotation(Route.class);
            if (route == null) {
                continue;
            }
            String path = route.path();
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            // A path equal to the flag key would be overwritten by the flag, so it is logged and
            // skipped.
            if (SP_OK.equals(path)) {
                new IllegalStateException("Route path is illegal in class " + clazz.getSimpleName() +
                        ", Please rename the path!").printStackTrace();
                continue;
            }
            String className = clazz.getName();
            editor.putString(path, className);
        }

        // The flag goes into the same commit as the routes, so isFileExist turns true only
        // together with them.
        editor.putBoolean(SP_OK, true);
        editor.commit();
    }

    public static Map<String, Class> getAllData() {
        SharedPreferences sp = getSp(NoahRouter.getContext());
        Map<String, ?> data = sp.getAll();
        // The boolean flag is removed before the values are cast to String below.
        data.remove(SP_OK);
        Map<String, Class> returnMap = new HashMap<>();

        for (String path : data.keySet()) {
            String className = (String) data.get(path);
            try {
                // A stored name that no longer loads is printed and left out of the returned map.
                Class clazz = Class.forName(className);
                if (clazz != null) {
                    returnMap.put(path, clazz);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return returnMap;
    }


    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
    }
}
