package com.dortevio.baselib;

import android.app.Application;

/**
 * 知识模块所在应用的基类。
 */
public class BaseApplication extends Application {
}
