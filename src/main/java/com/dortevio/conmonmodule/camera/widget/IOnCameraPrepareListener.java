/*
 * Listener told which CameraDirection was in use when a Camera object was created.
 */
package com.dortevio.conmonmodule.camera.widget;

import com.dortevio.conmonmodule.camera.CameraDirection;

/**
 * Camera对象创建成功时的监听
 */
public interface IOnCameraPrepareListener {

    void onPrepare(CameraDirection mInputDirection);
}
