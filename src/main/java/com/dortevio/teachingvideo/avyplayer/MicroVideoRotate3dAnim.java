/*
 * A view Animation that, on each frame, turns the view about the y axis between two angles while a
 * Camera moves it along z, then shifts the matrix so the turn pivots on a chosen centre.
 * initialize creates the Camera, so it must run before applyTransformation can use it.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis from fromDegrees to toDegrees about (centerX, centerY).
 * With reverse the view moves back from depthZ to 0 along z, otherwise from 0 to depthZ.
 */
public class MicroVideoRotate3dAnim extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    public MicroVideoRotate3dAnim(float fromDegrees, float toDegrees, float centerX, float centerY,
                                  float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle grows linearly with time: from 0 to 90 at interpolatedTime 0.25 gives 22.5
        // degrees.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore keep camera changes from piling up, so each frame starts from the same
        // camera state.
        mCamera.save();
        if (mReverse) {
            // With reverse the depth falls from mDepthZ to 0: depth 400 at time 0.25 gives an
            // offset of 300.
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        }
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // The centre is moved to the origin before the camera matrix and moved back after it, so
        // the turn pivots on (mCenterX, mCenterY) and not on the top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
