/*
 * Fits the camera frame shown in a TextureView to the view by building a transform matrix from the
 * camera size, display rotation and mirror flag. CameraView calls invalidateSurface from onMeasure
 * once surface parameters are set, and this override applies the result with setTransform.
 */
package com.dortevio.aifinger.camera.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;

/**
 * Custom view for cameras
 */
public class Camera2View extends CameraView {
 
    public Camera2View(Context context) {
        this(context, null);
    }
 
    public Camera2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
 
    public Camera2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
 
    @Override
    protected void invalidateSurface(int cameraWidth, int cameraHeight, int rotation, boolean flip) {
        Matrix matrix = new Matrix();
 
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
 
        // Find the center in the view coordinates
        int cx = viewWidth >> 1;
        int cy = viewHeight >> 1;
 
        // For 90 and 270 the frame is rotated about the view centre, then scaled by camera width
        // over view height and camera height over view width; for a 1280x720 camera in a 720x1280
        // view both factors are 1.
        if (rotation == Surface.ROTATION_90) {
            matrix.postRotate(90f, cx, cy);
 
            float scaleX = (float)cameraWidth / viewHeight;
            float scaleY = (float)cameraHeight / viewWidth;
 
            if (flip) {
                // A negative x factor mirrors the image horizontally around the centre while
                // keeping the same scale.
                matrix.postScale(-scaleX, scaleY, cx, cy);
            } else {
                matrix.postScale(scaleX, scaleY, cx, cy);
            }
 
        } else if (rotation == Surface.ROTATION_180) {
            // Upside down
            matrix.postRotate(180f, cx, cy);
            // At 180 degrees no rescale is applied; only the optional mirror is added.
            if (flip) {
                matrix.postScale(-1, 1, cx, cy);
            }
 
        } else if (rotation == Surface.ROTATION_270) {
            matrix.postRotate(270f, cx, cy);
 
            float scaleX = (float)cameraWidth / viewHeight;
            float scaleY = (float)cameraHeight / viewWidth;
 
            if (flip) {
                matrix.postScale(-scaleX, scaleY, cx, cy);
            } else {
                matrix.postScale(scaleX, scaleY, cx, cy);
            }
 
        } else {
            // Scale camera frame to the view
            if (flip) {
                // With flip on an unrotated display, only a mirror is applied and there is no
                // scaling.
                matrix.postScale(-1, 1, cx, cy);
            } else {
                float scaleX = (float)cameraWidth / viewHeight;
                float scaleY = (float)cameraHeight / viewWidth;
                matrix.postScale(scaleX, 1, cx, cy);
            }
        }
 
        // setTransform replaces any previous transform, so each call rebuilds it from scratch.
        setTransform(matrix);
    }
}
