package com.dortevio.arlib.camfinger.processor;

import android.util.Range;
import android.view.Surface;

/**
 * One camera stream of a finger camera: its preview size and frame-rate range, the surface that
 * shows it, the buffer its frames are converted into and the callback that gets them. In
 * multi-camera mode it is bound to one physical camera id.
 */
public class CameraData {

    private final int previewWidth;
    private final int previewHeight;
    private final Range<Integer> fpsRange;
    private final CameraPictureCallback cameraPictureCallback;
    private final byte[] picBuffer;
    private Surface surface;
    private int cameraId = -1;

    public CameraData(int previewWidth, int previewHeight, Range<Integer> fpsRange,
                      CameraPictureCallback cameraPictureCallback) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.fpsRange = fpsRange;
        this.cameraPictureCallback = cameraPictureCallback;
        this.picBuffer = new byte[previewWidth * previewHeight * 3 / 2];
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public Range<Integer> getFpsRange() {
        return fpsRange;
    }

    public CameraPictureCallback getCameraPictureCallback() {
        return cameraPictureCallback;
    }

    public byte[] getPicBuffer() {
        return picBuffer;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }
}
