/*
 * Builds the TextureView transform for a camera preview from the frame size, a rotation code and
 * mirror flags, and applies it whenever CameraView's measure pass calls invalidateSurface. Codes
 * 1, 2 and 3 rotate by 270, 180 and 90 degrees about the view centre; any other code leaves the
 * orientation unchanged.
 */
package com.dortevio.mistakequestion.view.customview.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;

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
  protected void invalidateSurface(
      int cameraWidth, int cameraHeight, int rotation, boolean flip, boolean flipY) {

    Matrix matrix = new Matrix();
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    Log.v(
        "LEM",
        "invalidateSurface width="
            + width
            + "---height="
            + height
            + "---rotation="
            + rotation
            + "---flip="
            + flip
            + "---flipY="
            + flipY);
    int centerX = width >> 1;
    int centerY = height >> 1;

    if (rotation == 1) {
      matrix.postRotate(270, centerX, centerY);

      // Only code 1 rescales: with the view turned a quarter, frame width is compared to view
      // height, so a 1920x1080 frame in a 1080x1920 view gives 1 and 1.
      float scaleX = (float) cameraWidth / height;
      float scaleY = (float) cameraHeight / width;

      // Horizontal mirroring takes precedence over flipY, and flipY is applied only here, for code
      // 1.
      if (flip) {
        matrix.postScale(-scaleX, scaleY, centerX, centerY);
      } else if (flipY) {
        matrix.postScale(scaleX, -scaleY, centerX, centerY);
      } else {
        matrix.postScale(scaleX, scaleY, centerX, centerY);
      }

    } else if (rotation == 2) {
      matrix.postRotate(180, centerX, centerY);
      if (flip) {
        matrix.postScale(-1.0f, 1.0f, centerX, centerY);
      }
    } else if (rotation == 3) {
      matrix.postRotate(90, centerX, centerY);
      if (flip) {
        matrix.postScale(-1.0f, 1.0f, centerX, centerY);
      }
    } else {
      if (flip) {
        matrix.postScale(-1.0f, 1.0f, centerX, centerY);
      }
    }

    setTransform(matrix);
  }
}
