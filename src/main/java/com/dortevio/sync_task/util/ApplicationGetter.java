package com.dortevio.sync_task.util;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Obtains the current Application via reflection on ActivityThread.
 */
public class ApplicationGetter {
    private static Application app;

    /**
     * Returns null when the lookup fails. Looked up on each call, so that a new Application (a new test or start
     * in the same JVM) is the one returned.
     */
    public static Application get() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object thread = currentActivityThread.invoke(null);
            if (thread != null) {
                Class<?> atClass = thread.getClass();
                Method currentApplication = atClass.getMethod("currentApplication");
                currentApplication.setAccessible(true);
                Object result = currentApplication.invoke(thread);
                app = (Application) result;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return app;
    }
}
