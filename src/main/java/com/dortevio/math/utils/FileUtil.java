package com.dortevio.math.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the OCR camera.
 */
public class FileUtil {

    /**
     * Where the camera writes the photo to recognise.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
