/*
 * Builds an Intent for an Activity class with optional extras and starts it. A plain Context that
 * is not an Activity gets FLAG_ACTIVITY_NEW_TASK, since starting an activity from such a context
 * without it throws.
 */
package com.dortevio.conmonmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页面的简便方法。
 */
public class ContextUtils {

    public static void startActivity(Context context, Intent intent) {
        // Changes the caller's intent in place.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(context, intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // No new-task flag is needed because the caller is an Activity. The result reaches that
        // activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
