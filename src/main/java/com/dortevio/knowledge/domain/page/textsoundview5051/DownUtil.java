/*
 * Static helpers and constants for downloads. It holds labels for the primary and middle school
 * cache directories and for the animation file type, a network connectivity check, and integer run
 * states for tasks.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class DownUtil {
    public static final String Mid_Flash_Cache_Dir_RE = "中学";
    public static final String Flash_Cache_Dir_RE = "小学";
    /**
     * Always returns a new, empty list; fileName is not read.
     */
    public static ArrayList<String> findAvyByName(String fileName) {

        ArrayList<String> list = new ArrayList<String>();

        return list;
    }

    public static final String file_type_flash = "动漫";

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null result means no network is active, and that case reports false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return (info == null) ? false : info.isConnected();
    }

    /**
     * Task run states as int codes from 0 through 4.
     */
    public static class Task_RunState {
        public static final int STATUS_STOP = 0;

        public static final int STATUS_RUN = 1;
        public static final int STATUS_PAUSE = 2;
        public static final int STATUS_WAIT = 3;
        public static final int STATUS_4 = 4;
    }


}
