package com.dortevio.arlib.camfinger.processor;

/**
 * Told when the camera's auto exposure, focus and white balance states change.
 */
public interface CaptureResultCallback {
    void onCaptureResultStable3A();
}
