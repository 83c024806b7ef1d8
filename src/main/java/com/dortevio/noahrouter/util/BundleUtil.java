/*
 * Stores an untyped value in a Bundle by testing its runtime type in a fixed order and calling the
 * matching typed put. The order matters: String comes before CharSequence, Bundle before
 * Parcelable, and the typed arrays and lists come before the Serializable fallback, since arrays
 * and ArrayList are themselves Serializable. ArrayLists are classed by their elements through
 * isListOf.
 */
package com.dortevio.noahrouter.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Puts a value of any supported type into a Bundle under its own put method.
 */
public class BundleUtil {

    /**
     * The unchecked casts to ArrayList<String>, ArrayList<Integer> and ArrayList<Parcelable> rely
     * on isListOf having checked every non-null element.
     */
    @SuppressWarnings("unchecked")
    public static void put(Bundle bundle, String key, Object value) {
        // A null bundle or key is ignored without any error.
        if (bundle == null || key == null) {
            return;
        }
        if (value == null) {
            // A null value is stored as a null String, so the key exists and reads back as null.
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            // Reached only by CharSequence types other than String, such as a StringBuilder.
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            // Bundle is itself Parcelable, which is why it has its own branch above this one.
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else if (value instanceof long[]) {
            bundle.putLongArray(key, (long[]) value);
        } else if (value instanceof boolean[]) {
            bundle.putBooleanArray(key, (boolean[]) value);
        } else if (value instanceof float[]) {
            bundle.putFloatArray(key, (float[]) value);
        } else if (value instanceof double[]) {
            bundle.putDoubleArray(key, (double[]) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof char[]) {
            bundle.putCharArray(key, (char[]) value);
        } else if (value instanceof short[]) {
            bundle.putShortArray(key, (short[]) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof Parcelable[]) {
            bundle.putParcelableArray(key, (Parcelable[]) value);
        } else if (value instanceof ArrayList && isListOf((ArrayList<?>) value, String.class)) {
            bundle.putStringArrayList(key, (ArrayList<String>) value);
        } else if (value instanceof ArrayList && isListOf((ArrayList<?>) value, Integer.class)) {
            bundle.putIntegerArrayList(key, (ArrayList<Integer>) value);
        } else if (value instanceof ArrayList && isListOf((ArrayList<?>) value, Parcelable.class)) {
            bundle.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            // Anything else, such as a plain Object, throws rather than being dropped.
            throw new IllegalArgumentException("Unsupported type " + value.getClass().getName() + " of " + key);
        }
    }

    /**
     * True when the list is non-empty and every non-null element is an instance of the type. Null
     * elements are skipped, so both [null, "a"] and [null] count as String lists.
     */
    private static boolean isListOf(ArrayList<?> list, Class<?> type) {
        if (list.isEmpty()) {
            return false;
        }
        for (Object o : list) {
            if (o != null && !type.isInstance(o)) {
                return false;
            }
        }
        return true;
    }
}
