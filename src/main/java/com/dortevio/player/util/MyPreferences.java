/*
 * Wraps one SharedPreferences file, named after the app package and opened in private mode, with
 * int and string getters and setters. Each call looks the file up again through the stored
 * context, so instances share state only through storage.
 */
package com.dortevio.player.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {

    private String name;
    private int mode = Context.MODE_PRIVATE;
    private Context mContext;

    public static final String KEY_NOTIFY_SCHEDULE_DATE = "KEY_NOTIFY_SCHEDULE_DATE";
    public static final String KEY_NOTIFY_DELAY_DATE = "KEY_NOTIFY_DELAY_DATE";
    public static final String KEY_NOTIFY_SCHEDULE_COMPLETE_DATE = "KEY_NOTIFY_SCHEDULE_COMPLETE_DATE";
    public static final String KEY_REFRESH_ALL_COURSE = "KEY_REFRESH_ALL_COURSE";
    public static final String KEY_REFRESH_MY_COURSE = "KEY_REFRESH_MY_COURSE";


    private static final String KEY_USER_INFO = "KEY_USER_INFO";
    private static final String KEY_SCREEN = "KEY_SCREEN";
    private static final String KEY_CON = "KEY_CON";

    public MyPreferences(Context context) {
        mContext = context;
        name = context.getPackageName();
    }

    public void setScreenType(int indexVal) {
        setInt(KEY_SCREEN, indexVal);
    }

    public int getScreenType() {
        int cartNum = getInt(KEY_SCREEN);
        // -1 is getInt's marker for a missing key, so an unset screen type, or a stored -1, is
        // written as 0 before being read back.
        if (cartNum == -1) {
            setInt(KEY_SCREEN, 0);
        }
        cartNum = getInt(KEY_SCREEN);
        return cartNum;
    }

    public String getString(final String key) {
        String curPadId = mContext.getSharedPreferences(name, mode)
                .getString(key, "");
        return curPadId;
    }

    public void setInt(final String key, final Integer value) {
        SharedPreferences pref = mContext.getSharedPreferences(name, mode);
        SharedPreferences.Editor editor = pref.edit();
        // The value is unboxed here, so a null Integer throws NullPointerException; commit writes
        // synchronously before returning.
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(final String key) {
        int remS = mContext.getSharedPreferences(name, mode)
                .getInt(key, -1);
        return remS;
    }

    /**
     * 获取int值, 不存在时返回defValue
     * @param key
     * @param defValue
     * @return
     */
    public int getInt(final String key,final int defValue) {
        SharedPreferences pref = mContext.getSharedPreferences(name, mode);
        int remS = pref.getInt(key, defValue);
        return remS;
    }
}
