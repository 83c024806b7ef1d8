/*
 * Lifecycle callbacks that CameraHandler implements to open and close the camera.
 */
package com.dortevio.aifinger.camera;

/**
 * App life
 *
 */
public interface ILife {
    void onResume();
    void onPause();
    void onDestroy();
}
