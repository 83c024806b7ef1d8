/*
 * Short-lived capture screen: it launches the system camera, saves the returned bitmap to the path
 * given in the regionBmpPath extra, and reports RESULT_OK only when that save succeeds. A cancel,
 * a missing camera, a missing path or a failed save all end in RESULT_CANCELED, and the activity
 * finishes after the one capture result.
 */
package com.dortevio.mistakenote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dortevio.mistakenote.util.Utils;

/**
 * 为错题拍一张照片：用系统相机拍照，把照片存到 extra regionBmpPath 指定的路径后返回 RESULT_OK；
 * 取消或失败时返回 RESULT_CANCELED。
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    private String mOutputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOutputPath = getIntent().getStringExtra("regionBmpPath");
        // Only the first creation launches the camera; after recreation the pending camera result
        // is still delivered, so launching again would open a second camera.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without an output URI the camera returns its picture as a small Bitmap in the data
            // extra; any other type is treated as no picture.
            Object obj = data.getExtras().get("data");
            if (obj instanceof Bitmap) {
                bitmap = (Bitmap) obj;
            }
        }
        // Short-circuit order matters: the save runs only when there is both a bitmap and a
        // non-empty path.
        if (bitmap != null && !Utils.isNullOrNil(mOutputPath) && Utils.saveBitmap(bitmap, mOutputPath)) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
