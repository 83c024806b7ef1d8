/*
 * Declares the camera contract for finger capture: opening and closing a device, binding or
 * removing a preview Surface, choosing capture and preview sizes and formats, registering picture
 * callbacks and taking pictures with or without flash. Every field in an interface is implicitly a
 * public static final constant, so TAG, the ISO levels and the state codes are shared by all
 * implementers.
 */
package com.dortevio.arlib.camfinger.processor;

import android.content.Context;
import android.util.Range;
import android.view.Surface;

/**
 * 拍照、对焦、照明相关的功能接口
 */
public interface IFingerCamera {
    String TAG = "LEM";

    int ISO_BRIGHT_LIGHT = 125;     // 125 正常亮度
    int ISO_DARK_LIGHT = 1600;      // 1600 较暗亮度

    /**
     * The six state codes are distinct ints from 0 to 5. No method here returns a state, so any
     * tracking of these values happens in implementations.
     */
    int STATE_NONE = 0;
    int STATE_OPENING = 1;
    int STATE_PREVIEW = 2;
    int STATE_TAKING_PICTURE = 3;
    int STATE_CLOSEING = 4;
    int STATE_ERROR = 5;


    boolean openCamera(Context context);
    boolean openCamera(Context context,int cameraType);
    void closeCamera();

    void closeCameraFake();

    /**
     * @param surface 预览时显示图像的Surface
     */
    void setSurface(Surface surface);

    //camera hal相机，设置拍照分辨率和接口格式
    void setCapturePictureSize(int width, int height);
    void setCaptureImageFormat(int imageFormat);
    //camera hal相机，设置预览流，分辨率和格式
    void setPreviewPictureSize(int width, int height);
    void setPreviewImageFormat(int imageFormat);

    /**
     * 设置回调函数
     *
     * @param callback 回调函数
     */
    void addPictureCallback(CameraPictureCallback callback);
    void removePictureCallback(CameraPictureCallback callback);
    void setNeedPreViewData(boolean need);
    /**
     * 移除setSurface设置的预览Surface
     */
    void removeSurface();

    /**
     * 拍照功能
     *
     * @param flash 是否打开补光灯拍摄照片
     */
    void takePicture(boolean flash);

    void takePicture2(boolean autoOpenFlash);

    /**
     * 设置是否启用旧的YUV处理方式
     */
    void setEnableOldYuvFunc(boolean enable);

    /**
     * 设置是否启用自定义相机参数
     */
    void setCustomCameraParams(boolean isOpen);
    /**
     * android.util.Range bounds are inclusive at both ends.
     */
    void setFpsRanges(Range<Integer> rang);

}
