/*
 * Receives the raw bytes of a preview frame together with the frame's width and height.
 */
package com.dortevio.arlib.arfinger.callback;

public interface ICameraPreviewCallBack {
    void onPreview(byte[] data, int width, int height);
}
