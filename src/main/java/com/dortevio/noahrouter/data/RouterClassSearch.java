/*
 * Scans for classes that carry Route, writes them to SharedPreferences through RouterDataFile,
 * then reloads the stored entries into RouterDataCache. A volatile flag makes overlapping calls
 * return early.
 */
package com.dortevio.noahrouter.data;

import com.dortevio.noahrouter.facade.Route;
import com.dortevio.noahrouter.util.ClassSearchUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部Route注解的中遍历所有的
 */
public class RouterClassSearch {

    private static final String PACKAGE_NAME = "com.dortevio";
    private static volatile boolean isSearching = false;

    public static void search() {
        // Returns at once while a search is under way; the flag is cleared only after the cache
        // has been refreshed.
        if (isSearching) {
            return;
        }
        isSearching = true;
        List<Class> searchClasses = new ArrayList<>();
        searchClasses.add(Route.class);
        Map<Class, List<Class>> searchMap = ClassSearchUtil.searchByClasses(searchClasses);

        List<Class> classes = searchMap.get(Route.class);

        //save to file
        RouterDataFile.saveAll(classes);
        //cache to memory
        Map<String, Class> classMap = RouterDataFile.getAllData();
        RouterDataCache.putClassMap(classMap);
        isSearching = false;
    }

    public static boolean isSearching() {
        return isSearching;
    }
}
