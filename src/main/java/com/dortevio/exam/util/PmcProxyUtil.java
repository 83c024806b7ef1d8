/*
 * Works with another installed package: one method opens its password check screen, and the other
 * reads one setting from its content provider.
 */
package com.dortevio.exam.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class PmcProxyUtil {
    public static void jumpToPasswordActivity(Activity activity) {

        Intent intent = new Intent("com.dortevio.pmc.REQUEST_CHECK_PASSWORD");
        intent.setPackage("com.dortevio.pmc");
        intent.putExtra("initiator", 7);
        // setPackage limits the intent to that one package, and the result comes back to this
        // activity's onActivityResult with request code 1.
        activity.startActivityForResult(intent, 0x01);
    }

    public static boolean isHomeworkEnable(Activity activity) {
        Uri CONTENT_URI = Uri
                .parse("content://com.dortevio.pmc.provider/parents_settings");
        String column_name = "access_exercise_answer";
        Cursor cursor = activity.getContentResolver().query(CONTENT_URI,
                new String[]{column_name}, null, null, null, null);
        boolean is_homework_enable = false;
        // True only when the first row holds 1 in access_exercise_answer; a null cursor or an
        // empty result gives false, and the cursor is closed on both paths.
        if (cursor == null || cursor.getCount() == 0) {
            is_homework_enable = false;
        } else {
            cursor.moveToFirst();
            int isEnable = cursor.getInt(cursor
                    .getColumnIndex(column_name));
            is_homework_enable = (isEnable == 1 ? true : false);
        }
        if (cursor != null) {
            cursor.close();
        }
        return is_homework_enable;
    }
}
