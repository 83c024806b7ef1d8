/*
 * A debug flag set to false, and message and log methods whose bodies are empty.
 */
package com.dortevio.tool;

import android.content.Context;

public class MisDefine {

    public static final boolean IS_Debug = false;

    public static void showDebugMessage(Context context,String msg){
    }

    public static void log(String tag,String msg) {
    }

}
