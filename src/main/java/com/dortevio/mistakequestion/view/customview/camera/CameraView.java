/*
 * A TextureView base that keeps the latest camera frame parameters and hands them to the
 * invalidateSurface hook after each measure pass. setSurfaceParams stores the values and requests
 * layout, so the transform is computed once the measured sizes are current. Until setSurfaceParams
 * is first called, the hook does not run.
 */
package com.dortevio.mistakequestion.view.customview.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraView extends TextureView {
  private CameraConfig mCameraConfig;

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

    // Runs after super.onMeasure so an override can read the new measured width and height.
    if (mCameraConfig != null) {
      invalidateSurface(
          mCameraConfig.cameraWidth,
          mCameraConfig.cameraHeight,
          mCameraConfig.rotation,
          mCameraConfig.flip,
          mCameraConfig.flipY);
    }
  }

  /**
   * Does nothing here; Camera2View overrides it to set the transform.
   */
  protected void invalidateSurface(
      int cameraWidth, int cameraHeight, int rotation, boolean flip, boolean flipY) {}

  public void setSurfaceParams(
      int cameraWidth, int cameraHeight, int rotation, boolean flip, boolean flipY) {
    mCameraConfig = new CameraConfig(cameraWidth, cameraHeight, rotation, flip, flipY);
    requestLayout();
  }

  /**
   * An immutable snapshot, replaced as a whole on each setSurfaceParams call.
   */
  public class CameraConfig {
    private final int cameraWidth;
    private final int cameraHeight;
    private final int rotation;
    private final boolean flip;
    private final boolean flipY;

    private CameraConfig(
        int cameraWidth, int cameraHeight, int rotation, boolean flip, boolean flipY) {
      this.cameraWidth = cameraWidth;
      this.cameraHeight = cameraHeight;
      this.rotation = rotation;
      this.flip = flip;
      this.flipY = flipY;
    }
  }
}
