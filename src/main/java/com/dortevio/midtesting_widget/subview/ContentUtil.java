/*
 * Static helpers that write and read single values in a named SharedPreferences file. They do
 * nothing when the context is null or the key is null or empty.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;

public class ContentUtil {


    /**
     * Only Integer and String values are stored. Any other value type, including null, still
     * commits an empty edit, so the result can be true. Rejected input returns false.
     */
    public static boolean writeValue(Context cx, int mode, String logName,
            String key, Object value) {
        boolean bRet = false;
        if (cx != null && key != null && key.length() > 0) {
            SharedPreferences pref = cx.getSharedPreferences(logName, mode);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                    }

                    bRet = editor.commit();
                }
            }
        }
        return bRet;
    }


    /**
     * Always opens the file in private mode, whatever mode was used for writing. A missing key
     * gives null.
     */
    public static String getValue(Context cx, String logName, String key) {
        String str = null;
        if (cx != null && key != null && key.length() > 0) {
            SharedPreferences pref = cx.getSharedPreferences(logName,
                    Context.MODE_PRIVATE);

            if (pref != null) {
                str = pref.getString(key, null);
            }
        }

        return str;
    }

}
