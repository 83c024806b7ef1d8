/*
 * Turns a bracketed path string into a list of inner path strings, one per bracket group.
 */
package com.dortevio.conmonmodule.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PathDrawUtils {

    public static List<String> getPathList(String allPath) {
        List<String> pathList = new ArrayList<String>();
        if (allPath.contains("[[")) {
            // The trailing "]" is dropped, then the string is split on "]": "[[a],[b]]" gives
            // "[[a" and ",[b", and removing two leading characters leaves "a" and "b".
            String pathStr = allPath.substring(0, allPath.length() -1);
            String [] drawStr = pathStr.split("]");
            if (drawStr.length > 0) {
                for (int i =0; i < drawStr.length; i++) {
                    pathList.add(drawStr[i].substring(2));
                }
            }
        } else {
            String path = allPath.substring(1, allPath.length() -1);
            Log.d("zcl-test", "getPathList path = " + path);
            pathList.add(path);
        }
        return  pathList;
    }
}
