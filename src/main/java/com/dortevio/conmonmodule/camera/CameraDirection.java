/*
 * Two camera facings, with cycling and lookup by ordinal.
 */
package com.dortevio.conmonmodule.camera;

/**
 * 相机
 */
public enum CameraDirection {

  /** 后置摄像头 **/
  CAMERA_BACK,
  /** 前置摄像头 **/
  CAMERA_FRONT;

  /**
   * 循环切换
   */
  public CameraDirection next() {
    int index = ordinal();
    int len = values().length;
    // Wraps around: CAMERA_FRONT (1) gives (1 + 1) % 2 = 0, which is CAMERA_BACK.
    return values()[(index + 1) % len];
  }

  public static CameraDirection valueOf(int index) {
    return values()[index];
  }
}
