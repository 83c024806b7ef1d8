package com.dortevio.arlib.camfinger.processor;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

/**
 * Digital zoom of the finger camera preview: crops the sensor area around its centre by the zoom
 * factor (at most the camera's maximum digital zoom).
 */
public class Camera2ZoomUtil {

    /** Zoom applied by setZoom. */
    private static final float DEFAULT_ZOOM = 1.5f;

    private CameraCharacteristics mCharacteristics;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private Rect mActiveArray;
    private float mMaxZoom = 1f;

    public void setCameraCharacteristics(CameraCharacteristics characteristics) {
        mCharacteristics = characteristics;
    }

    public void setPreviewRequestBuilder(CaptureRequest.Builder builder) {
        mPreviewRequestBuilder = builder;
    }

    /**
     * Reads the sensor's active area and maximum digital zoom.
     */
    public void initParams() {
        if (mCharacteristics == null) {
            return;
        }
        mActiveArray = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Float max = mCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        mMaxZoom = max == null ? 1f : Math.max(1f, max);
    }

    public void setZoom() {
        if (mPreviewRequestBuilder == null || mActiveArray == null) {
            return;
        }
        float zoom = Math.min(DEFAULT_ZOOM, mMaxZoom);
        int cropW = (int) (mActiveArray.width() / zoom);
        int cropH = (int) (mActiveArray.height() / zoom);
        int left = mActiveArray.left + (mActiveArray.width() - cropW) / 2;
        int top = mActiveArray.top + (mActiveArray.height() - cropH) / 2;
        mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION,
                new Rect(left, top, left + cropW, top + cropH));
    }
}
