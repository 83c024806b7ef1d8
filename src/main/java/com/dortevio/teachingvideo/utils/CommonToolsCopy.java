/*
 * Exposes two static methods, startDownLoad and getVdLocalPathByFileName, that forward their
 * arguments, in the order received, to the inherited invokeStatic helper; the CopyFrom annotation
 * names CommonTools.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;

import com.selvotec.util.ACopy;

@ACopy.CopyFrom("com.dortevio.teachingvideo.utils.CommonTools")
public class CommonToolsCopy extends ACopy {
    public static void startDownLoad(Activity act, long courseid,
                                     long catalogid, long videoid, String zName,
                                     String title, int downLoadFlag, String isUpdate,
                                     boolean isImmediate) {
        invokeStatic(act, courseid, catalogid, videoid, zName, title, downLoadFlag, isUpdate, isImmediate);
    }

    public static String getVdLocalPathByFileName(String fileName) {
        // The helper's result is cast to String, so any other non-null result type throws
        // ClassCastException here.
        return (String) invokeStatic(fileName);
    }
}
