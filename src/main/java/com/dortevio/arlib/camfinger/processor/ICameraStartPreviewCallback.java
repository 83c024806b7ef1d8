package com.dortevio.arlib.camfinger.processor;

/**
 * Told when the camera preview has started.
 */
public interface ICameraStartPreviewCallback {
    void onStartPreview();
}
