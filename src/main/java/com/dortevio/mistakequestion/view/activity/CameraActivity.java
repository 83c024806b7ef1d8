/*
 * Opens the system camera as soon as the screen is first created and takes the small Bitmap it
 * returns. It saves that Bitmap as a JPEG under MUL_DIR_PATH, then starts the multi-question
 * screen within this app and finishes. The normal path passes the saved path as "imgpath". The
 * homework-check path passes only the flag, and getLastetImage lets a caller find the newest saved
 * .jpg. The hw_chk extra read in onCreate decides which path onActivityResult takes.
 */
package com.dortevio.mistakequestion.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 指尖收集（拍题）：用系统相机拍一页题目，存到 MUL_DIR_PATH 后交给多题切图 MultiQuestionActivity。
 * extra hw_chk 为 "true" 时由作业检查进入，照片交给 MultiQuestionActivity 的 extern 入口（取最新照片）。
 */
public class CameraActivity extends Activity {

    /** 拍题照片的目录 */
    public static final String MUL_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/tmp/mistakequestions/multi/";

    private static final String ACTION_MULTI = "com.dortevio.mistakequestion.view.activity.MultiQuestionActivity";
    private static final int REQUEST_CAPTURE = 1;

    private boolean mFromHomeworkCheck;

    /**
     * 最新拍的一张照片，没有时为 ""。
     */
    public static String getLastetImage() {
        // listFiles returns null when the directory is missing or unreadable, and the result is
        // then "". Because the comparison is strict, two files with the same timestamp keep the
        // one listed first.
        File[] files = new File(MUL_DIR_PATH).listFiles();
        File latest = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".jpg")
                        && (latest == null || f.lastModified() > latest.lastModified())) {
                    latest = f;
                }
            }
        }
        return latest == null ? "" : latest.getAbsolutePath();
    }

    /**
     * 回到作业检查的拍题。
     */
    public static void gotoHomeworkCheck(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("hw_chk", "true");
        // Starting an activity from a non-Activity context requires a new task, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling equalsIgnoreCase on the literal treats a missing extra (null) as false, so no
        // null check is needed.
        mFromHomeworkCheck = "true".equalsIgnoreCase(getIntent().getStringExtra("hw_chk"));
        // After recreation, such as a rotation, the pending camera result is still delivered to
        // onActivityResult. Launching here again would open a second camera.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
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
        // Without an output file extra, the camera returns a thumbnail Bitmap under "data". A
        // cancel, missing extras or a non-Bitmap value all lead straight to finish().
        Object obj = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? data.getExtras().get("data") : null;
        if (obj instanceof Bitmap) {
            String path = save((Bitmap) obj);
            if (path != null) {
                Intent intent;
                if (mFromHomeworkCheck) {
                    intent = new Intent(ACTION_MULTI + ".extern");
                    intent.putExtra("hw_chk", "true");
                } else {
                    intent = new Intent(ACTION_MULTI);
                    intent.putExtra("imgpath", path);
                }
                // Limits the implicit action intent to activities in this app's own package.
                intent.setPackage(getPackageName());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every path, including cancel, a failed save or a missing target, so this screen
        // never stays open without a camera.
        finish();
    }

    private String save(Bitmap bitmap) {
        File dir = new File(MUL_DIR_PATH);
        // Returns null if the directory cannot be created. The caller then launches nothing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file is named after the current time in milliseconds, so newer photos get larger
        // names.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses as JPEG at quality 95 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
