/*
 * Wraps an Instrumentation so that activity creation can switch to a different class before it
 * delegates. newActivity asks replaceClassName for the name to use. If RouterData maps the
 * intent's action to an activity and the requested class is a RouterInActivity subclass, the
 * mapped activity is built instead. In every other case the original name passes through
 * unchanged.
 */
package com.dortevio.noahrouter.core.in;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.dortevio.noahrouter.data.RouterData;
import com.dortevio.noahrouter.facade.RouterInActivity;

/**
 * 对{@link Instrumentation#newActivity(ClassLoader, String, Intent)}的处理
 */
public class HookInDo {

    private Instrumentation instrumentation;

    public HookInDo(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }

    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        String replacedName = replaceClassName(className, intent);
        return instrumentation.newActivity(cl, replacedName, intent);
    }

    /**
     * Falls back to className when the action has no mapping or the class cannot be loaded.
     * Class.forName here resolves through the caller's loader, not through cl.
     */
    private String replaceClassName(String className, Intent intent) {
        String action = intent.getAction();
        Class inActivity = RouterData.getInActivity(action);
        if (inActivity == null) {
            return className;
        }
        try {
            Class<RouterInActivity> routerInActivityClass = RouterInActivity.class;
            Class clazz = Class.forName(className);

            if (routerInActivityClass.isAssignableFrom(clazz)) {
                return inActivity.getName();
            }
            return className;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return className;
    }
}
