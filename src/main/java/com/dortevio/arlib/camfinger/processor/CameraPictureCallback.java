package com.dortevio.arlib.camfinger.processor;

/**
 * Receives what a finger camera produces: taken pictures and preview frames (YUV bytes with their
 * size), errors and the loss of the camera.
 */
public interface CameraPictureCallback {

    /**
     * The image format the receiver wants for taken pictures (0 for the camera's default).
     */
    int getCaptureFormat();

    void onCameraPictureTaken(byte[] data, int width, int height);

    /**
     * @param errorType 1 preview could not start, 2 camera could not be opened
     */
    void onCameraPictureError(int errorType, CameraException e);

    void onCameraDisconnect();

    /**
     * A preview frame: its data, size and format, the measured frame rate and the sensor ISO.
     */
    void onCameraPreview(byte[] data, int width, int height, int format, int fps, int iso);
}
