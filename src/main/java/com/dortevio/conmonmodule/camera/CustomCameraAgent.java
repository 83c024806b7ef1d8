package com.dortevio.conmonmodule.camera;

/**
 * 自定义相机模块的全局设置。
 */
public class CustomCameraAgent {
    /** 是否输出相机日志 */
    public static boolean isShowLog = false;
}
