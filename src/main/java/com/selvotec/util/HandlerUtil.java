package com.selvotec.util;

import android.os.Handler;

/**
 * 与 com.dortevio.exam.util.HandlerUtil 为同一个，另给主线程 Handler 一个短名。
 */
public class HandlerUtil extends com.dortevio.exam.util.HandlerUtil {

    public static Handler getMain() {
        return getMainH();
    }
}
