package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * Result of the image-to-data task: the printer data as base64, the processed bitmap and the result code.
 */
public interface OnImageToDataListener {
    void returnResult(String base64ImageString, Bitmap bitmap, int taskCode);
}
