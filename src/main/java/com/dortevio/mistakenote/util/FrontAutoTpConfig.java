/*
 * Holds runtime settings as public static fields with built-in defaults and lets a plain text file
 * override them when the class is first loaded. The static block reads HwConfig.txt from the
 * external storage root line by line. config then writes each name=value pair into the same-named
 * field through reflection, converting the text to the field's type. File values are in place once
 * class initialization ends, and debug logging is switched to match IS_DEBUG right after reading.
 */
package com.dortevio.mistakenote.util;

import android.os.Environment;

import com.dortevio.base_lib.util.ULog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;

public class FrontAutoTpConfig {
    private static final String TAG = FrontAutoTpConfig.class.getSimpleName();

    public static boolean IS_DEBUG = false;
    public static boolean IS_CAITU = false;

    public static String CHK_HOST = "https://host-a.example";
    public static String CHK_HOST_MODEL_UPDATE = "http://host-b.example";

    public static String GET_TENCENT_SAVE_PATH = "/questionsearch/questionCheck/getTencentSavePath";
    public static String GET_IMG_SCALE_PATH = "/questionsearch/correction/v1/getImageScale";
    public static String GET_SPECIAL_FILE = "/rsi/feedback/data/getSpecialFile";
    public static boolean USE_ORI_BIT = true;
    public static int CAP_QUALITY = 70;

    public static boolean GET_PHOTO = false;
    public static String GET_PHOTO_ACTION = "";
    public static String CHANGE_CAMERA_ACTION = "";
    public static String THIRD_APP_NAME = "";

    public static String PIC_PATH = "";
    /**
     * Defaults to the time the class was loaded, unless the file sets it.
     */
    public static long HW_TO_PIC_COUNT = System.currentTimeMillis();
    public static boolean NEED_UPLOAD_SRC_BIT_VALUE = false;
    // 存照片的名字  测试态
    public static String TARGET_NAME_VALUE = "";
    // 图片还是音频  0 图片  1   音频
    public static int UPLOAD_FILE_TYPE = 0;
    public static String REGION = "";
    public static String BUCKET_NAME = "";

    public static String CLOUD_ROOT_DIR = "";

    public static double IMG_QUALITY_SCALE_RATIO = 1.0;
    public static double IMG_SIZE_SCALE_RATIO = 1.0;

    public static boolean USE_TEST_PIC = false;
    public static String TEST_PIC_PATH = "";

    public static String POINT1X = "";
    public static String POINT1Y = "";

    public static String POINT2X = "";
    public static String POINT2Y = "";

    public static String POINT3X = "";
    public static String POINT3Y = "";

    public static String POINT4X = "";
    public static String POINT4Y = "";


    static {
    	// The block sits after all field declarations, so the defaults are assigned first and the
    	// file's values overwrite them; placed above them, the declarations would reset what the
    	// file set.
    	readConfig("HwConfig.txt");
    }

    /**
     * 第三方控制配置，从文件传导过来，每行格式为 字段名=值
     * @param fileName 外部存储根目录下的配置文件名
     */
    private static void readConfig(String fileName) {
        File configFile = new File(Environment.getExternalStorageDirectory(), fileName);
        // A missing or unreadable file, or a directory at that path, skips reading and leaves all
        // defaults, but the debug flag is still applied below.
        if (configFile.exists() && !configFile.isDirectory() && configFile.canRead()) {
            LineNumberReader lnr = null;
            try {
                lnr = new LineNumberReader(new FileReader(configFile));
                String line;
                while ((line = lnr.readLine()) != null) {
                    // Lines that do not split into exactly two parts are ignored. "IS_DEBUG=true"
                    // is used, while "X=" (split drops the trailing empty piece) or a value
                    // containing another "=" is skipped. Names and values are not trimmed, so
                    // surrounding spaces prevent a match.
                    String[] kw = line.split("=");
                    if (kw != null && kw.length == 2) {
                        config(kw[0], kw[1]);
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
        // Runs after parsing so that a value read from the file reaches ULog.
        ULog.setIsDebug(IS_DEBUG);
    }

    /**
     * 设置字段值
     * @param name
     * @param value
     */
    private static void config(String name, String value) {
        try {
            // The key must match a declared field name exactly, case included; an unknown name
            // raises NoSuchFieldException, which is only logged.
            Field f = FrontAutoTpConfig.class.getDeclaredField(name);
            Class<?> clz = f.getType();
            ULog.i(TAG, String.format("SET %s=%s,%s", name, value, clz));
            if (String.class.equals(clz)) {
                f.set(FrontAutoTpConfig.class, value);
            } else if (Integer.class.equals(clz) || int.class.equals(clz)) {
                // A non-numeric value throws NumberFormatException, a subclass of
                // IllegalArgumentException, so it is logged and the field keeps its previous
                // value.
                f.setInt(FrontAutoTpConfig.class, Integer.valueOf(value));
            } else if (double.class.equals(clz)) {
                f.setDouble(FrontAutoTpConfig.class, Double.parseDouble(value));
            } else if (long.class.equals(clz)) {
                f.setLong(FrontAutoTpConfig.class, Long.parseLong(value));
            } else {
                // 布尔类型
                f.setBoolean(FrontAutoTpConfig.class, "true".equalsIgnoreCase(value));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
