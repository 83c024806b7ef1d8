/*
 * Logs at debug level under the tag exam_log when Config.debug or Config.print_log is true.
 */
package com.dortevio.util;

import android.util.Log;

import com.dortevio.Config;

public class LogUtil {
    public static void printLog(String log){
        if(Config.debug || Config.print_log) {
            Log.d("exam_log",log);
        }
    }
}
