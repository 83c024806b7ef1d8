/*
 * Key-value store on one private SharedPreferences file. put picks the storage type from the
 * value's runtime class, and get picks it from the default value's class. prefs() opens the file
 * lazily and falls back to ApplicationGetter when sInitMMKV was not called first. The book helpers
 * build keys from a fixed prefix plus ids joined with underscores, and store the JSON or id
 * strings they are given. Their getters return "" when nothing usable is stored.
 */
package com.dortevio.conmonmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 键值存储。值的类型由写入的对象（读取时由默认值）决定：String、Integer、Boolean、Long、Float、Double。
 * 保存在应用私有的 SharedPreferences 文件 "mmkv_default" 中。
 */
public class MMKVUtils {

    private static final String FILE_NAME = "mmkv_default";
    /**
     * Null until sInitMMKV runs, directly or through prefs().
     */
    private static SharedPreferences sPrefs;

    private static final String KEY_LAST_VISIT_BOOK = "last_visit_book_";
    private static final String KEY_LAST_VISIT_REVIEW_BOOK = "last_visit_review_book_";
    private static final String KEY_LAST_SELECTED_BOOK = "last_selected_book_";
    private static final String KEY_SYNC_KNOWLEDGE_BOOK_ID = "sync_knowledge_book_id_";
    private static final String KEY_KNOWLEDGE_FORM = "knowledge_form";

    public static void sInitMMKV(Context context) {
        // Stores the application context's file handle; a repeat call opens the same file again.
        sPrefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (sPrefs == null) {
            // Throws IllegalStateException only if neither sInitMMKV nor ApplicationGetter has
            // supplied a context.
            Context app = com.dortevio.sync_task.util.ApplicationGetter.get();
            if (app == null) {
                throw new IllegalStateException("MMKVUtils.sInitMMKV not called");
            }
            sInitMMKV(app);
        }
        return sPrefs;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null value removes the key, so a later get returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double type, so a Double is stored as its decimal string
            // (0.1 as "0.1"); get parses it back when given a Double default.
            editor.putString(key, String.valueOf(value));
        } else {
            // Any other object is stored as its toString text and can only be read back with a
            // String default.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, but a get right after sees the new value.
        editor.apply();
    }

    /**
     * 按默认值的类型读取；没有该键或类型不符时返回默认值。
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        // A missing key returns the given default object itself.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        try {
            // A type mismatch throws ClassCastException, which yields the default. After put("k",
            // 5), get("k", "") returns "".
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Double) {
                // A stored string that is not a number throws NumberFormatException, and a Float
                // stored under the key throws ClassCastException; both yield the default.
                return Double.valueOf(sp.getString(key, String.valueOf(defaultValue)));
            }
            // A null default, or a type not listed, returns the stored value in its stored type;
            // after put("k", 5), get("k", null) returns Integer 5.
            Map<String, ?> all = sp.getAll();
            return all.get(key);
        } catch (ClassCastException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clear() {
        // commit writes synchronously, unlike the apply in put and remove, so the file is empty on
        // disk when this returns.
        prefs().edit().clear().commit();
    }

    public static void setLastVisitBookBean(String userId, int stage, int grade, int subject, String json) {
        // userId "u1", stage 2, grade 3, subject 4 give "last_visit_book_u1_2_3_4". A null userId
        // becomes the text "null" in the key.
        put(KEY_LAST_VISIT_BOOK + userId + "_" + stage + "_" + grade + "_" + subject, json);
    }

    public static String getLastVisitBookBean(String userId, int stage, int grade, int subject) {
        // Returns "" when the key is absent or holds a non-String value.
        return (String) get(KEY_LAST_VISIT_BOOK + userId + "_" + stage + "_" + grade + "_" + subject, "");
    }

    public static void setLastVisitReviewBook(String userId, int stage, int subject, String json) {
        // The review key has no grade: "last_visit_review_book_u1_2_4" for the same ids.
        put(KEY_LAST_VISIT_REVIEW_BOOK + userId + "_" + stage + "_" + subject, json);
    }

    public static String getLastVisitReviewBook(String userId, int stage, int subject) {
        return (String) get(KEY_LAST_VISIT_REVIEW_BOOK + userId + "_" + stage + "_" + subject, "");
    }

    public static void setLastSelectedBookBean(String userId, int stage, int grade, int subject, String json) {
        // Same key layout as the last-visit book under a different prefix, so the two entries
        // never collide.
        put(KEY_LAST_SELECTED_BOOK + userId + "_" + stage + "_" + grade + "_" + subject, json);
    }

    public static String getLastSelectedBookBean(String userId, int stage, int grade, int subject) {
        return (String) get(KEY_LAST_SELECTED_BOOK + userId + "_" + stage + "_" + grade + "_" + subject, "");
    }

    public static void setSyncKnowledgeBookId(String userId, int subject, String bookId) {
        // Keyed by user and subject only, e.g. "sync_knowledge_book_id_u1_4".
        put(KEY_SYNC_KNOWLEDGE_BOOK_ID + userId + "_" + subject, bookId);
    }

    public static String getSyncKnowledgeBookId(String userId, int subject) {
        return (String) get(KEY_SYNC_KNOWLEDGE_BOOK_ID + userId + "_" + subject, "");
    }

    public static void setKnowledgeForm(String from) {
        // One key shared by all users; a null value removes it.
        put(KEY_KNOWLEDGE_FORM, from);
    }

    public static String getKnowledgeForm() {
        return (String) get(KEY_KNOWLEDGE_FORM, "");
    }
}
