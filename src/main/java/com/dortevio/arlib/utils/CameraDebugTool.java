/*
 * Records camera open and close events in the private SharedPreferences file camerastate, storing
 * the camera ID under key openstate or close. Each call overwrites the previous value for its key.
 */
package com.dortevio.arlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在SharedPreferences中记录相机开关状态
 */
public class CameraDebugTool {


    /**
     * 记录相机打开状态
     * @param context
     * @param cameraid
     */
    public static void saveCameraOpenState(Context context,String cameraid){
        SharedPreferences sharedPreferences = context.getSharedPreferences("camerastate", Context.MODE_PRIVATE); //私有数据

        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器

        // commit writes synchronously; its success result is ignored.
        editor.putString("openstate",cameraid).commit();
    }
    /**
     * 记录相机关闭状态
     * @param context
     * @param cameraid
     */
    public static void saveCameraCloseState(Context context,String cameraid){
        SharedPreferences sharedPreferences = context.getSharedPreferences("camerastate", Context.MODE_PRIVATE); //私有数据

        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器

        editor.putString("close",cameraid).commit();
    }
}
