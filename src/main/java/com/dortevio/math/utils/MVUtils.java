package com.dortevio.math.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * Key-value store of the teacher app (login model, token, user info, cached dictionaries by
 * their type, flags), kept in the app's private preferences. Also the Hilt module that provides
 * the one instance.
 */
@Module
@InstallIn(ApplicationComponent.class)
public class MVUtils {
    private static final String NAME = "MVUtils";
    private static volatile MVUtils instance;
    private final SharedPreferences sp;

    private MVUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    public static MVUtils getMVUtils(@ApplicationContext Context context) {
        if (instance == null) {
            synchronized (MVUtils.class) {
                if (instance == null) {
                    instance = new MVUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores by the value's type: String, Integer, Boolean, Long, Float; anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            return String.valueOf(sp.getAll().get(key));
        }
    }

    public int getInt(String key) {
        try {
            return sp.getInt(key, 0);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(sp.getString(key, "0"));
            } catch (Exception ex) {
                return 0;
            }
        }
    }

    public boolean getBoolean(String key) {
        try {
            return sp.getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * The course language picked last (dict value of course_language_type), "" when none.
     */
    public String getLanguageTypeString() {
        return getString("COURSELANGUAGETYPE");
    }
}
