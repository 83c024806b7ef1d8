package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * Result of the filter task: the filtered bitmap and the result code.
 */
public interface OnImageToFilterListener {
    void returnResult(Bitmap bitmap, int taskCode);
}
