/*
 * Reads key=value lines from a file relative to the external storage root and writes each value
 * into the same-named field of the given class by reflection. The field's declared type picks the
 * conversion: String, int or long, and anything else is treated as boolean. printConfig logs every
 * declared field's current value, and sIsConfigExist records that a readable config file was
 * found.
 */
package com.dortevio.penwriterlib.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;

public class ConfigUtil {
    private final static String TAG = ConfigUtil.class.getSimpleName();
    public static boolean sIsConfigExist = false;
    public static void readConfig(String configFile,Class targetClass) {
        File cfg = new File(Environment.getExternalStorageDirectory(), configFile);
        if (!cfg.exists() || cfg.isDirectory() || !cfg.canRead()){
            return;
        }
        // Set before parsing, so it is true even if no line applies.
        sIsConfigExist = true;
        LineNumberReader lnr = null;
        try {
            lnr = new LineNumberReader(new FileReader(cfg));
            String line = null;

            while((line = lnr.readLine())!= null) {
                // Only lines with exactly one "=" and text after it apply: "a=b=c" gives three
                // parts, and "key=" gives one, since trailing empty strings are dropped.
                String[] properties = line.split("=");
                if (properties != null && properties.length == 2){
                    config(targetClass, properties[0], properties[1]);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void config(Class targetClass, String name, String value) {
        try {
            // Empty keys and keys starting with "#" (comment lines) are ignored.
            if (TextUtils.isEmpty(name) || name.startsWith("#")) {
                return;
            }
            // Only fields declared directly on targetClass are found. The class object is passed
            // as the target, which works for static fields. Unknown names or bad numbers, which
            // throw NumberFormatException, a subclass of IllegalArgumentException, are printed and
            // skipped.
            Field f = targetClass.getDeclaredField(name);
            Class<?> cls = f.getType();
            Log.i(TAG, String.format("SET %s=%s,%s", name, value, cls));
            if (String.class.equals(cls)) {
                f.set(targetClass, value);
            } else if (Integer.class.equals(cls) || int.class.equals(cls)) {
                f.set(targetClass, Integer.valueOf(value));
            } else if (Long.class.equals(cls) || long.class.equals(cls)) {
                // An l or L suffix is stripped, so "100L" sets 100.
                f.setLong(targetClass, Long.valueOf(value.replace("l", "").replace("L", "")));
            } else {
                // Any other field type gets a boolean: only "true" in any case gives true, and a
                // non-boolean field makes setBoolean throw, which is caught.
                f.setBoolean(targetClass, "true".equalsIgnoreCase(value));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void printConfig(Class targetClass) {
        Field[] fs = targetClass.getDeclaredFields();
        for (Field f : fs) {
            try {
                // setAccessible lets private fields be read; instance fields fail with
                // IllegalArgumentException, since the class object is not an instance, and are
                // skipped.
                f.setAccessible(true);
                Log.i(TAG,
                        String.format("%s=%s", f.getName(), f.get(targetClass)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
