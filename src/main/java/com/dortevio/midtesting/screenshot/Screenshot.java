/*
 * Static wrapper around the floating screenshot-note tool. init passes the context to
 * AirWindowProxy, and setScreenShotID both stores the group ID and forwards it to SSNoteProxy.
 * show and dismiss act only once an ID is set. setSubject turns a subject name into the package
 * tag sent to SSNoteProxy.
 */
package com.dortevio.midtesting.screenshot;

import android.content.Context;

import com.dortevio.airwindowlib.AirWindowProxy;
import com.dortevio.airwindowlib.SSNoteProxy;
import com.dortevio.gameplatform.PrintLog;

public class Screenshot {
    /**
     * Shared static state: every caller sees the most recent value set, and it stays null until
     * setScreenShotID is called.
     */
    protected static String screenShotID = null;

    /** 初始化截图工具 */
    public static void init(Context context) {
        AirWindowProxy.setAppContext(context);
    }
    
    /** 显示截图工具 */
    public static void show(Context context) {
        // While no ID is set, show does nothing rather than opening a window without a group.
        if (screenShotID != null) {
            SSNoteProxy.showFloatWindow(context, screenShotID);
        }
    }

    /** 隐藏截图工具 */
    public static void dismiss(Context context) {
        if (screenShotID != null) {
            SSNoteProxy.dismissFloatWindow(context, screenShotID);
        }
    }

    /** 得到截图工具的本番考试唯一标记 */
    public static String getScreenShotID() {
        return screenShotID;
    }

    /** 设置截图工具的本番考试唯一标记 */
    public static void setScreenShotID(String str) {
        // The same string becomes the group name, so later show and dismiss calls act on that
        // group; setting null makes them no-ops.
        screenShotID = str;
        SSNoteProxy.setGroupName(str);
    }

    /** 设置学科,只是标记  */
    public static void setSubject(String subject) {
        // A null subject leaves the package tag unchanged and logs nothing.
        if (subject != null) {
            String sbj = null;
            // Each of the nine listed subject names maps to its own lowercase English tag.
            if ("语文".equalsIgnoreCase(subject)){
            	sbj = "chinese";
            }else if("数学".equalsIgnoreCase(subject)){
            	sbj = "math";
            }else if("英语".equalsIgnoreCase(subject)){
            	sbj = "english";
            }else if("物理".equalsIgnoreCase(subject)){
            	sbj = "physics";
            }else if("化学".equalsIgnoreCase(subject)){
            	sbj = "chemistry";
            }else if("生物".equalsIgnoreCase(subject)){
            	sbj = "biology";
            }else if("历史".equalsIgnoreCase(subject)){
            	sbj = "history";
            }else if("地理".equalsIgnoreCase(subject)){
            	sbj = "geography";
            }else if("政治".equalsIgnoreCase(subject)){
            	sbj = "politics";
            }else{
            	// Any other non-null subject, including an empty string, falls back to "reading".
            	sbj = "reading";
            }
            log(" subject = " + subject + " sbj = " + sbj);
            SSNoteProxy.setPackageName(sbj);
        }
    }

    protected static void log(int level, String msg) {
        String tag = "Screenshot";
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
