/*
 * Save-outcome callback; both success and failure receive the picture path.
 */
package com.dortevio.conmonmodule.camera.widget;

/**
 * 图片保存完毕后回调
 */
public interface ISavePicCallback {

  void saveComplete(String path);

  void saveFailure(String path);
}
