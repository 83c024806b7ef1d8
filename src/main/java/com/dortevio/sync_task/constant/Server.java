/*
 * Holds the upload endpoint settings and the success code; SYNC_TASK_UPLOAD_URL is joined from
 * HOST and UPLOAD_PATH once, after Config.initConfig runs, so later changes to either do not
 * update it.
 */
package com.dortevio.sync_task.constant;

import com.dortevio.sync_task.util.Config;

public class Server {
    public static boolean USE_HTTP = false;
    public static String HOST = "https://upload.example";
    public static String UPLOAD_PATH = "/book_data_online/studyPlanDesk/upload";
    public static String SYNC_TASK_UPLOAD_URL;
    public static final int CODE_SUCCESS = 1000;

    static {
        Config.initConfig(Server.class, "sync_task.cfg");
        SYNC_TASK_UPLOAD_URL = HOST + UPLOAD_PATH;
    }

    public interface Subject {
        int CHINESE = 1;  // 语文
        int MATH = 2;  // 数学
        int ENGLISH = 3;  // 英语
    }
}
