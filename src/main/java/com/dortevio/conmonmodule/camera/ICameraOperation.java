/*
 * Camera controls: capture reporting through a save callback, facing and flash switching, zoom get
 * and set with a maximum query, and releasing the camera.
 */
package com.dortevio.conmonmodule.camera;

import com.dortevio.conmonmodule.camera.widget.ISavePicCallback;

public interface ICameraOperation {

    /** 拍照 **/
    boolean takePicture(ISavePicCallback callBack);

    /** 切换摄像头 **/
    void switchCamera();

    /** 选择闪光模式 **/
    void switchFlashMode();

    /** 获取默认的放大值 **/
    int getZoom();

    /** 设置放大范围值 **/
    void setZoom(int zoom);

    /** 获取最大放大范围值 **/
    int getMaxZoom();

    /** 释放Camera **/
    void releaseCamera();
}
