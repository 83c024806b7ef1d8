/*
 * Reports whether a camera switch succeeded, as a single boolean.
 */
package com.dortevio.conmonmodule.camera.widget;

/**
 * 处理切换摄像头的回调
 */
public interface ISwitchCameraCallback {

  void switchCamera(boolean isSuccess);
}
