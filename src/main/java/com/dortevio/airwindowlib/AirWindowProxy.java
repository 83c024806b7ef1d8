/*
 * Static helpers that send single settings to an air-window receiver as broadcast Intents with one
 * fixed action. setAppContext must be called before anything is sent, because sendMsg drops every
 * message while no context is stored. Each setter builds a Bundle with at most one key, and
 * sendMsg adds the sender's package name as "app_name" before broadcasting. SSNoteProxy reuses
 * sendMsg, so its broadcast setters depend on the same stored context.
 */
package com.dortevio.airwindowlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

/**
 * 空中手写窗口的Proxy类
 */
public class AirWindowProxy {
    /**
     * Used only by the error log in sendMsg.
     */
    private static final String TAG = AirWindowProxy.class.getSimpleName();
    /**
     * Every broadcast from sendMsg carries this action, so a receiver must filter on it to get any
     * of these settings.
     */
    private static final String ACTION_AIR_WINDOW = "com.dortevio.action.AIRWINDOW_RECEIVER";
    /**
     * Extra keys the receiver reads; each setter in this class puts at most one of them, so a
     * broadcast holds one setting plus app_name.
     */
    private static final String EXTRA_FUNC_IDS = "fund_ids";
    private static final String EXTRA_GOTO_SSNOTE_DIRECTLY = "goto_ssnote_directly";
    private static final String EXTRA_NEED_SHOW_AIRWINDOW = "need_show_airwin";
    private static final String EXTRA_NEED_SHOW_AIRPOINT = "show_air_point";
    private static final String EXTRA_NOT_SHOW_AREA = "not_show_area";

    /**记笔记*/
    public static final int ID_STUDY_NOTE = 1;
    /**速算笔记*/
    public static final int ID_SSNOTE = 2;
    /**搜搜学*/
    public static final int ID_SEARCH_WORD = 3;
    /**扫汉字*/
    public static final int ID_NEW_WORD = 4;
    /**智能游戏*/
    public static final int ID_GAME_LEARN = 5;
    /**一对一*/
    public static final int ID_ONE_TO_ONE = 6;
    /**题库*/
    public static final int ID_SEARCH_LEARN = 7;
    /**学情诊断*/
    public static final int ID_STUDY_DIAGNOSIS = 8;
    /**错题本*/
    public static final int ID_TROUBLE_QUESTION = 9;


    /**
     * Shared by all sendMsg calls, including those made from SSNoteProxy; it holds the application
     * context, not the one passed in, so an Activity is not kept alive here.
     */
    private static Context sAppContext;

    /**
     * Passing null clears the stored context, after which sendMsg discards messages until a
     * non-null context is set again.
     */
    public static void setAppContext(Context app) {
        if (app == null) {
            sAppContext = null;
        } else {
            sAppContext = app.getApplicationContext();
        }
    }

    /**设置当前在运行的app*/
    public static void setRunningApp() {
        // The empty Bundle still produces a broadcast that carries only app_name, which tells the
        // receiver which app is sending.
        Bundle bundle = new Bundle();
        sendMsg(bundle);
    }

    /**
     * 设置空中手写界面各个字段功能的id
     * @param ids 功能id 见{@link #ID_STUDY_NOTE}等
     */
    public static void setFunsId(int... ids) {
        Bundle bundle = new Bundle();
        // With no arguments the varargs array is empty, so an empty id array is sent rather than
        // no key.
        bundle.putIntArray(EXTRA_FUNC_IDS, ids);
        sendMsg(bundle);
    }

    /** 设置是否显示AirWindow */
    public static void setNeedShowAirWindow(boolean needShow) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SHOW_AIRWINDOW, needShow);
        sendMsg(bundle);
    }

    /** 设置是否显示AirPoint */
    public static void setNeedShowAirPoint(boolean needShow) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SHOW_AIRPOINT, needShow);
        sendMsg(bundle);
    }

    /**设置不显示空中手写的区域*/
    public static void setNotShowArea(Rect area) {
        Bundle bundle = new Bundle();
        // The Rect is flattened in left, top, right, bottom order, e.g. Rect(0, 0, 100, 50)
        // becomes [0, 0, 100, 50]; a null area throws NullPointerException here.
        int[] value = {area.left, area.top, area.right, area.bottom};
        bundle.putIntArray(EXTRA_NOT_SHOW_AREA, value);
        sendMsg(bundle);
    }

    /**设置是否直接进入SSNote*/
    public static void setGoSSNoteDirectly(boolean saveHeader) {
        Bundle bundle = new Bundle();
        // The argument is stored under the goto_ssnote_directly key whatever its name.
        bundle.putBoolean(EXTRA_GOTO_SSNOTE_DIRECTLY, saveHeader);
        sendMsg(bundle);
    }

    /**
     * Package-private so that SSNoteProxy in the same package can send through the same context
     * and action.
     */
    static void sendMsg(Bundle extras) {
        // Without a context the message is logged and lost; nothing is queued for a later
        // setAppContext.
        if (sAppContext == null) {
            Log.e(TAG, "[sendMsgReflect] Please setAppContext first!");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_AIR_WINDOW);
        // app_name is set before the extras are merged, so a Bundle that held its own "app_name"
        // key would overwrite this value.
        intent.putExtra("app_name", sAppContext.getPackageName());
        intent.putExtras(extras);
        // An unordered broadcast to any receiver registered for the action; no result comes back
        // to the caller.
        sAppContext.sendBroadcast(intent);
    }

}
