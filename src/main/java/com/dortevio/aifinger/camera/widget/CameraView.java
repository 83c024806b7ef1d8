/*
 * Base TextureView that stores camera frame parameters and reapplies a surface transform on each
 * measure pass. setSurfaceParams saves an immutable CameraConfig and requests layout, and
 * onMeasure then calls invalidateSurface with the stored values. The base invalidateSurface does
 * nothing, so subclasses such as Camera2View supply the matrix.
 */
package com.dortevio.aifinger.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Custom view for cameras
 *
 */
public class CameraView extends TextureView {

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before setSurfaceParams is called there is no config, so measuring applies no transform.
        if (mCameraConfig != null) {
            invalidateSurface(mCameraConfig.cameraWidth, mCameraConfig.cameraHeight, mCameraConfig.rotation, mCameraConfig.flip);
        }
    }

    protected void invalidateSurface(int cameraWidth, int cameraHeight, int rotation, boolean flip) {

    }

    public void setSurfaceParams(int cameraWidth, int cameraHeight, int rotation, boolean flip){
        mCameraConfig = new CameraConfig(cameraWidth, cameraHeight, rotation, flip);
        // requestLayout triggers the measure pass that applies the new parameters; later
        // re-measures, such as after a resize, apply them again.
        requestLayout();
    }

    private CameraConfig mCameraConfig;

    /**
     * Values are fixed at construction, and the private constructor means only the enclosing view
     * creates instances.
     */
    public class CameraConfig {

        private final int cameraWidth;
        private final int cameraHeight;
        private final int rotation;
        private final boolean flip;

        private CameraConfig(int cameraWidth, int cameraHeight, int rotation, boolean flip) {
            this.cameraWidth = cameraWidth;
            this.cameraHeight = cameraHeight;
            this.rotation = rotation;
            this.flip = flip;
        }

    }
}
