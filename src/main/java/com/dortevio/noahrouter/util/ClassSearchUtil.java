/*
 * Scans every class name in the dex file at NoahRouter.getContext().getPackageCodePath() and
 * groups the classes that match each requested search class. An annotation type matches classes
 * carrying that annotation; any other type matches itself and its subclasses or implementers. Each
 * search class maps to its list of hits, and that list is empty when nothing matched.
 * searchByClasses creates one instance per search and returns its map.
 */
package com.dortevio.noahrouter.util;

import android.util.Log;

import com.dortevio.noahrouter.NoahRouter;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索工具类
 */

public class ClassSearchUtil {

    private List<Class> searchClasses;
    private Map<Class, List<Class>> returnMap = new HashMap<>();
    private ClassLoader classLoader;

    public static Map<Class, List<Class>> searchByClasses(List<Class> classes) {
        ClassSearchUtil findUtil = new ClassSearchUtil(classes);
        return findUtil.search();
    }

    private ClassSearchUtil(List<Class> searchClasses) {
        this.searchClasses = searchClasses;
        classLoader = getClass().getClassLoader();
    }

    public Map<Class, List<Class>> search() {
        Log.d(NoahRouter.TAG, "~~search begin");
        // The map is reset and filled before the empty check, so every search class gets a list
        // even when the scan adds nothing.
        initReturnMap();
        if (searchClasses == null || searchClasses.isEmpty()) {
            return returnMap;
        }
        DexFile dexFile = null;
        try {
            // An IOException while opening or reading the dex file is printed, and the map is
            // returned with whatever was matched before the failure.
            dexFile = new DexFile(NoahRouter.getContext().getPackageCodePath());
            Enumeration<String> classNames = dexFile.entries();
            while (classNames.hasMoreElements()) {
                String className = classNames.nextElement();
                matchClass(className);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException ignore) {
                }
            }
        }

        Log.d(NoahRouter.TAG, "~~search finish");
        return returnMap;
    }

    private void initReturnMap() {
        returnMap.clear();
        if (searchClasses == null) return;
        for (Class clazz : searchClasses) {
            returnMap.put(clazz, new ArrayList<Class>());
        }
    }

    private void matchClass(String className) {
        try {
            // Passing false loads each class without running its static initializers, so scanning
            // the whole app does not trigger them.
            Class clazz = Class.forName(className, false, classLoader);
            matchClass(clazz);
        } catch (ClassNotFoundException ignore) {
        } catch (Exception e) {
            // Load failures are ignored: ClassNotFoundException and any Error silently, other
            // exceptions printed unless the name has this package prefix.
            if (className != null && className.startsWith("com.alibaba.sdk")) {
                // 忽略 com.alibaba.sdk 下的类加载异常
            } else {
                e.printStackTrace();
            }
        } catch (Error e) {
            // ignore
        }
    }

    private void matchClass(Class clazz) {
        for (Class searchClass : searchClasses) {
            if (Annotation.class.isAssignableFrom(searchClass)) {
                if (clazz.getAnnotation(searchClass) != null) {
                    Log.d(NoahRouter.TAG, "~find class  " + clazz.getName());
                    returnMap.get(searchClass).add(clazz);
                }
            } else {
                if (searchClass.isAssignableFrom(clazz)) {
                    Log.d(NoahRouter.TAG, "~find class  " + clazz.getName());
                    returnMap.get(searchClass).add(clazz);
                }
            }
        }
    }

}
