package com.dortevio.math.utils;

public class HttpConstant {

    //基础接口
    public static final int DEV = 257;
    public static final int RELEASE = 258;
    /**
     * SERVER picks the branch in the static block. With RELEASE, the initial APP_BASE_URL is
     * always replaced at class load.
     */
    public static final int SERVER = RELEASE;

    public static  String APP_BASE_URL = "https://dev-admin.edu-platform.example/prod-api/";

    public static String APK_URL = "https://oss.edu-platform.example/";

    static {
        // The URLs are not final, so anything may reassign them after this runs.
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
    }

}
