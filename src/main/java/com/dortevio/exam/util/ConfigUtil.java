/*
 * Overrides static fields of a given class by reflection from a key=value text file at the root of
 * external storage. readConfig reads the file line by line and passes each pair to config, which
 * sets String and int fields from the text and treats any other field as a boolean. printConfig
 * logs every declared field with its current value. Errors are printed and skipped, so a bad line
 * leaves its field at the earlier value.
 */
package com.dortevio.exam.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;

public class ConfigUtil {
    private static final String TAG = ConfigUtil.class.getSimpleName();

    /**
     * 读取sdcard中的配置文件
     * 在config 文件里，编写对应的配置类变量
     * 如： DEBUG_FLAG=true
     * 就可以 动态修改 配置类中 DEBUG_FLAG 的值。
     * 注意，config里的对应的关键字一定要和 变量名一致，否则会出现反射异常。
     *
     * @param configFileName
     * @param configClass
     */
    public static void readConfig(String configFileName, Class configClass) {
        // A missing, directory or unreadable file returns at once, leaving every field at its
        // default.
        File path = new File(Environment.getExternalStorageDirectory(), configFileName);

        if (!path.exists() || path.isDirectory() || !path.canRead()) {
            return;
        }
        LineNumberReader lnr = null;
        try {
            lnr = new LineNumberReader(new FileReader(path));
            String line;
            while ((line = lnr.readLine()) != null) {
                // Only lines that split into exactly two parts are applied: 'A=b=c', 'A=' and
                // blank lines are skipped. Nothing is trimmed, so 'DEBUG_FLAG = true' looks for a
                // field named 'DEBUG_FLAG ' and fails.
                String[] values = line.split("=");
                if (values != null && values.length == 2) {
                    config(configClass, values[0], values[1]);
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

    /**
     * 反射设置对应变量名的值
     *
     * @param name
     * @param value
     */
    private static void config(Class configClass, String name, String value) {
        try {
            // getDeclaredField sees only fields declared by configClass itself, and for static
            // fields the configClass passed as target to the set calls is ignored.
            Field f = configClass.getDeclaredField(name);
            Class<?> cls = f.getType();
            Log.i(TAG, String.format("SET %s=%s,%s", name, value, cls));
            if (String.class.equals(cls)) {
                f.set(configClass, value);
            } else if (int.class.equals(cls)) {//int数字的处理
                // A non-numeric value throws NumberFormatException, a subclass of
                // IllegalArgumentException, so the catch below skips it.
                f.setInt(configClass, Integer.valueOf(value));
            } else {
                // Only 'true', in any letter case, gives true. A field of another type, such as
                // long, makes setBoolean throw IllegalArgumentException, which is caught.
                boolean v = "true".equalsIgnoreCase(value);
                f.setBoolean(configClass, v);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印配置数据
     */
    public static void printConfig(Class configClass) {
        Field[] fields = configClass.getDeclaredFields();
        for (Field f : fields) {
            try {
                // setAccessible lets private fields be read too, so every declared field is
                // logged.
                f.setAccessible(true);
                Log.i(TAG, String.format("%s=%s", f.getName(), f.get(configClass)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
