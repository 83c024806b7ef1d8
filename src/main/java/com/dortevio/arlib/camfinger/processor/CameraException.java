package com.dortevio.arlib.camfinger.processor;

/**
 * A failure of the finger camera.
 */
public class CameraException extends Exception {

    public CameraException(String message) {
        super(message);
    }
}
