/*
 * Declares the four callbacks of a screenshot run: start, failure with a code and message,
 * progress bitmaps and a final bitmap with a flag.
 */
package com.dortevio.tool.longshot.callback;

import android.graphics.Bitmap;

public interface ScreenshotListener {

    void onPreStart();

    void onFail(int resultCode, String errorMsg);

    void onSuccess(Bitmap bitmap, boolean success);

    void onProgress(Bitmap bitmap);

}
