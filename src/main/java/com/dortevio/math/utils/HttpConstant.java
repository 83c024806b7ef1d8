/*
 * Holds the server base URLs, chosen once in a static initializer by switching on SERVER;
 * whichever branch matches overwrites the fields' initial values.
 */
package com.dortevio.math.utils;

import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.util.Scanner;

public class HttpConstant {

    //基础接口
    public static final int DEV = 257;
    public static final int RELEASE = 258;
    public static final int SERVER = RELEASE;

    public static  String APP_BASE_URL = "https://dev-admin.edu-platform.example/prod-api/";

    public static String APK_URL = "https://oss.edu-platform.example/";

    static {
        switch (SERVER) {
            case DEV:
                APP_BASE_URL = "https://dev-ketang.edu-platform.example/prod-api/";
                APK_URL = "https://oss.edu-platform.example/";
                break;
            case RELEASE:
                APP_BASE_URL = "https://ketang.edu-platform.example/prod-api/";
                APK_URL = "https://oss.edu-platform.example/";

                break;
        }
        // 仅在 DEV 时，外部存储根目录的环境文件 knowledge_environment.txt 中的 appBaseUrl（非空时）替换接口地址
        File env = new File(Environment.getExternalStorageDirectory(), "knowledge_environment.txt");
        // The override file is read only when SERVER equals DEV and the file exists; its whole
        // content is parsed as one JSON object.
        if (SERVER == DEV && env.isFile()) {
            try (Scanner scanner = new Scanner(env, "UTF-8")) {
                // The \A delimiter makes next() return the entire file. On any read or parse
                // error, the stack trace is printed and the URL chosen by the switch stays.
                String url = new JSONObject(scanner.useDelimiter("\\A").next()).optString("appBaseUrl");
                if (!url.isEmpty()) {
                    APP_BASE_URL = url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
