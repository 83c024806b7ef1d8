/*
 * Loads key=value lines from a file under external storage into same-named static fields of a
 * given class by reflection, and logs those fields back. readConfig parses the lines and passes
 * each pair to config, which converts the text by the field's type; printConfig only reads.
 */
package com.dortevio.player.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;

public class ConfigUtil {

	private static final String TAG = ConfigUtil.class.getSimpleName();
	/**
	 * 是否存在配置文件
	 */
	public static boolean sIsConfigExist = false;

	/**
	 * 读取配置文件
	 * 
	 * @param fileName
	 *            ,相对于SD卡根目录（/sdcard/config.ini）
	 * @param configClass
	 */
	public static void readConfig(String fileName, Class configClass) {
		File file = new File(Environment.getExternalStorageDirectory(),
				fileName);
		if (!file.exists() || file.isDirectory()
				|| !file.canRead()) {
			return;
		}
		// Set as soon as the file is readable, even if no line later applies.
		sIsConfigExist = true;
		LineNumberReader lnr = null;
		try {
			lnr = new LineNumberReader(new FileReader(file));
			String line = null;
			while ((line = lnr.readLine()) != null) {
				// Values are not trimmed. A line with a second '=' splits into three parts and is
				// skipped, and 'a=' yields one part and is skipped too.
				String[] values = line.split("=");
				if (values == null || values.length != 2)
					continue;

				config(configClass, values[0], values[1]);
			}
		} catch (Exception e) {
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
	 * 配置类中的字段
	 * 
	 * @param name
	 * @param value
	 * @param configClass
	 */
	private static void config(Class configClass, String name, String value) {
		try {
			if (TextUtils.isEmpty(name) || name.startsWith("#"))
				return;
			// Setting through the Class object as target works only for static fields; an instance
			// field, like a missing one, is silently skipped.
			Field f = configClass.getDeclaredField(name);
			f.setAccessible(true);
			Class cls = f.getType();
			Log.i(TAG, String.format("SET %s=%s,%s", name, value, cls));
			if (String.class.equals(cls)) {
				f.set(configClass, value);
			} else if (Integer.class.equals(cls) || int.class.equals(cls)) {
				// A non-numeric value makes Integer.valueOf throw NumberFormatException, an
				// IllegalArgumentException, so the field keeps its old value.
				f.set(configClass, Integer.valueOf(value));
			} else {
				f.setBoolean(configClass, "true".equalsIgnoreCase(value));
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {

		}
	}

	public static void printConfig(Class configClass) {
		Field[] fields = configClass.getDeclaredFields();
		for (Field f : fields) {
			try {
				f.setAccessible(true);
				// Instance fields fail here because the Class object is the target; the error is
				// printed and the loop continues.
				Log.i(TAG, String.format("%s=%s", f.getName(), f.get(configClass)));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

}
