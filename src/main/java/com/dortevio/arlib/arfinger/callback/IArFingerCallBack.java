/*
 * Callbacks a caller implements to receive the camera flow's results: a question image file with
 * its bounds, raw captured bytes with their size, finger positions, preview events, detection
 * start and stop, and errors.
 */
package com.dortevio.arlib.arfinger.callback;

import android.graphics.Bitmap;

/**
 * AR 拍照搜题处理回调函数
 */
public interface IArFingerCallBack {
    void onArQuestionPicReady(String questionCode, String filePath, int left, int top, int right, int bottom, String fromPath);


    /**
     * 相机照完后返回相机的数据
     */
    void onCameraPicToken(byte[] data,int width,int height);

    void onPreview(int picType);

    /**
     * 错误回调
     */
    void onError(int type, boolean isHardwareException, int errorCode, String desc);


    /**
     * 检测到手指后回调
     */
    void onFingerPosition(Bitmap bitmap, float xPos, float yPos, boolean paperReady);


    void onStartDetected();

    void onStopDetected();
}
