package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * Result of the dither task: the printer data as base64, the dithered bitmap and the result code.
 */
public interface OnImageToDitherListener {
    void returnResult(String base64ImageString, Bitmap dithered, int taskCode);
}
