/*
 * Holds mutable static settings with defaults, which exam.txt in the external storage root
 * overrides when the class loads. Field initializers run before the static block because they come
 * first in the text, so values from the file win. readConfig passes each name and value to config,
 * which sets the field with that name by reflection, according to its declared type.
 */
package com.dortevio;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;

public class Config {
	private static final String TAG = Config.class.getSimpleName();
	
	public static boolean debug = false;
	public static boolean print_log = false;
	
	public static String HOST = "http://res-a.example";
	public static String HOSTS = "https://res-b.example";
	public static String HOST_CN = "https://res-c.example";
	public static String HOST_EN = "https://portal-d.example"; // 海外地址
	
	
	public static String TEST_HOST = "http://192.168.1.57:8086";
	public static String TEST_HOST_JP = "http://192.168.1.57:8087";
	
	public static boolean isShowAnswer = false; // 试卷是否显示答案
	
	// M系列只有完成的题目才能退题
	//M系列题目完成后，可退出查看结果，在结果页面退出直接退出
	public static boolean MX_MY_PAPER_FINISH_ONLY = false; // M系列只有完成的题目才能退出，完成后能直接退出
	
	// 作业考试限时考试的时长
	public static Integer paperTotalTime = 0;

	static {
		// 从外部存储读取 name=value 形式的配置覆盖
		readConfig("exam.txt");
	}
	private static void readConfig(String file) {
		
		File path=new File(Environment.getExternalStorageDirectory(),file);
		// If the file is missing or is a directory, every default stays in place.
		if (!path.exists())return;
		if (path.isDirectory())return;
		
		LineNumberReader lnr=null;
		try {
			lnr=new LineNumberReader(new FileReader(path));
			String line=null;
			while((line=lnr.readLine())!=null) {
				String[] values=line.split("=");
				// Only lines that split into exactly two parts are applied. "a=b=c" gives three
				// parts and "a=" gives one, since the trailing empty string is dropped, so both
				// are skipped. Spaces are not trimmed, and the field name must match exactly,
				// including case.
				if(values.length==2) {
					config(values[0], values[1]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(null!=lnr) {
				try {
					lnr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	// 按字段名通过反射设置静态字段的值
	private static void config(String name, String value) {
		
		try {
			Field f=Config.class.getDeclaredField(name);
			Class<?> cls=f.getType();
			Log.i(TAG, String.format("SET %s=%s,%s", name,value,cls));
			if(String.class.equals(cls)) {
				// The field is static, so the object argument is ignored.
				f.set(Config.class, value);
			} else if(Integer.class.equals(cls)) {
				f.set(Config.class, Integer.valueOf(value));
			} else {
				// Any other type is treated as boolean: "true" in any letter case sets true, and
				// any other text sets false.
				f.setBoolean(Config.class, "true".equalsIgnoreCase(value));
			}
		} catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
