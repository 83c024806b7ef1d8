/*
 * Keeps the current user id in a static field. It is read from the personal-info provider row
 * marked current and read again whenever the user-switch broadcast arrives. The first getUserId
 * call runs the initial query and registers the receiver on NetAppGetter's context.
 */
package com.selvotec.util;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

public class NetUserUtil {

    private static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
    private static final String TNAME = "personalinfo";
    private static final String ACTION_USER_SWITCH = "com.dortevio.pinfo.action.USER_SWITCHED";
    private static boolean sInit;
    private static String userId;

    public static String getUserId() {
        initIfNeed();
        return userId;
    }

    private static void initIfNeed() {
        // sInit is set inside refreshUserInfo, so this branch runs only once, provided the first
        // query returns without throwing.
        if (!sInit) {
            refreshUserInfo();
            final IntentFilter intentFilter = new IntentFilter(ACTION_USER_SWITCH);
            final BroadcastReceiver receiver = new UserChangeReceiver();
            final Context context = NetAppGetter.get();
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public static class UserChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    }

    private static void refreshUserInfo() {
        ContentResolver contentResolver = NetAppGetter.get().getContentResolver();
        Uri cu = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);
        String where = "current=1";
        Cursor cursor = contentResolver.query(cu, null, where, null, null);
        // With no current row, userId keeps its previous value, which is null before any match.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("uid"));
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null)
            cursor.close();

        sInit = true;
    }
}
