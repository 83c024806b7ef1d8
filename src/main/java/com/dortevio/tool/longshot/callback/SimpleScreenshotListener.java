/*
 * Abstract base with empty onPreStart and onFail, so subclasses implement only onSuccess and
 * onProgress.
 */
package com.dortevio.tool.longshot.callback;

public abstract class SimpleScreenshotListener implements ScreenshotListener{

    @Override
    public void onPreStart() {}

    @Override
    public void onFail(int resultCode, String errorMsg) {}
}
