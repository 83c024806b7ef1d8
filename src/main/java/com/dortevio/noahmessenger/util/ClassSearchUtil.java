/*
 * Finds classes in the app's own APK that match a list of search types. An annotation type matches
 * classes carrying it, and any other type matches classes assignable to it, the type itself
 * included. searchByClasses builds a one-off instance. search resets the result map to an empty
 * list per search type, lists every class name in the APK's dex, loads each without initializing
 * it, and adds the matches. Classes that fail to load are skipped.
 */
package com.dortevio.noahmessenger.util;

import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassSearchUtil {

    private List<Class> searchClasses;

    private ClassLoader classLoader;

    private Map<Class, List<Class>> returnMap = new HashMap<Class, List<Class>>();

    private ClassSearchUtil(List<Class> searchClasses) {
        this.searchClasses = searchClasses;
        classLoader = this.getClass().getClassLoader();
    }

    /**
     * 使用 search by Classes
     */
    public static Map<Class, List<Class>> searchByClasses(List<Class> searchClasses) {
        ClassSearchUtil findUtil = new ClassSearchUtil(searchClasses);
        return findUtil.search();
    }

    public Map<Class, List<Class>> search() {
        Log.d(NoahMessenger.TAG, "~~search begin");
        initReturnMap();
        // Both a null and an empty list give an empty map, with no APK read.
        if (searchClasses == null || searchClasses.isEmpty()) {
            return returnMap;
        }
        try {
            String packageCodePath = ApplicationGetter.get().getPackageCodePath();
            DexFile df = new DexFile(packageCodePath);//通过DexFile查找当前的APK中可执行文件
            Enumeration<String> enumeration = df.entries();//获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
            while (enumeration.hasMoreElements()) {//遍历
                String className = enumeration.nextElement();
                matchClass(className);
            }
            // Reached only when the enumeration finishes, since an IOException skips straight to
            // the catch.
            df.close();
        } catch (IOException e) {
            // Error if failing to read apk
            e.printStackTrace();
        }
        Log.d(NoahMessenger.TAG, "~~search finish");
        return returnMap;

    }

    private void initReturnMap() {
        // Clearing first keeps repeated search() calls on one instance from piling up results.
        returnMap.clear();
        if (searchClasses == null) {
            return;
        }
        for (Class searchClass : searchClasses) {
            returnMap.put(searchClass, new ArrayList<Class>());
        }
    }


    private void matchClass(String className) {
        try {
            // Passing false leaves static initializers unrun, so scanning does not execute class
            // code.
            Class<?> clazz = Class.forName(className, false, classLoader);
            matchClass(clazz);
        } catch (Exception e) {
            if (className != null && className.startsWith("com.alibaba.sdk")) {
                return;
            }
        } catch (Error e) {

        }
    }

    private void matchClass(Class<?> clazz) {
        for (Class searchClass : searchClasses) {
            if (Annotation.class.isAssignableFrom(searchClass)) {
                if (clazz.getAnnotation(searchClass) != null) {
                    Log.d(NoahMessenger.TAG, "~find class  " + clazz.getName());
                    // Never null, because initReturnMap added a list for every search class. A
                    // type listed twice shares one key, so each match is added twice.
                    returnMap.get(searchClass).add(clazz);
                }
            } else if (searchClass.isAssignableFrom(clazz)) {
                Log.d(NoahMessenger.TAG, "~find class  " + clazz.getName());
                returnMap.get(searchClass).add(clazz);
            }
        }
    }
}
