/*
 * Prepares bitmaps for printing and wraps each result in ImageData with a status code, where 1
 * means success. doImageDither scales the bitmap to a target width. For internal package names it
 * then writes a JPEG, runs applyClahe into a second file and reloads that file. It can dither the
 * pixels into an RGB_565 bitmap, and it encodes them through BitmapDataEncoder and then
 * DataEncodeUtil into a string. doImageFilter applies a single effect chosen by type. saveToJpg is
 * also used inside doImageDither to produce the input file for the contrast step.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import cn.quavero.gtx.common.ServerConfig;
import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.util.BitmapDataEncoder;
import cn.quavero.gtx.util.BitmapUtils;
import cn.quavero.gtx.util.DataEncodeUtil;
import cn.quavero.gtx.util.ImageProcessor;
import cn.quavero.gtx.util.Logger;
import cn.quavero.gtx.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoImageSync {


    //对bitmap处理成指定图片大小
    public static ImageData doImageDither(Context context, Bitmap bitmap, Dialog dialog, int mWidth, boolean isDizz) {

        // -1009 is kept if the reload after enhancement yields null, so the result then carries a
        // null bitmap and no string.
        int state = -1009;
        int scaleState;
        Bitmap bitmaptem;
        String bitmapStr = null;

        // A null or zero-width input gives -1007, and an exception from scaling gives -1009;
        // either code is copied to state further down.
        if (bitmap != null && bitmap.getWidth() > 0) {

            try {

                bitmaptem = BitmapUtils.scaleToWidth(bitmap, mWidth);

                scaleState = -1000;
            } catch (Exception e) {

                e.printStackTrace();
                scaleState = -1009;
                bitmaptem = null;
            }

        } else {

            scaleState = -1007;
            bitmaptem = null;
        }

        if (bitmaptem != null) {

            ImageProcessor imageProcessor = new ImageProcessor(context);
            if (ServerConfig.isInternalPackage(context.getPackageName())) {

                // Both paths are fixed names in the image directory, so each call overwrites the
                // files left by the previous call.
                String endPath = StoragePaths.getDirPath(StoragePaths.IMAGE_DIR) + "dither";
                String endPath1 = StoragePaths.getDirPath(StoragePaths.IMAGE_DIR) + "dither.bmp";

                Log.d("Test", " srcPath  " + endPath);
                Log.d("Test", "destPath " + endPath1);
                saveToJpg(bitmaptem, endPath);

                imageProcessor.applyClahe(endPath, endPath1);
                bitmaptem = BitmapUtils.loadBitmap(endPath1);

                Log.d("Test", "  图片增强  》》》》  " + bitmaptem);

            }

            if (bitmaptem != null) {

                // Width and height are read after enhancement, so the dithered pixel array is
                // rebuilt at the reloaded bitmap's size.
                int width = bitmaptem.getWidth();
                int height = bitmaptem.getHeight();

                if (isDizz) {

                    Logger.logInfo("");
                    // Builds a new bitmap from the pixel array returned by ditherPixels, using the
                    // dimensions read above.
                    bitmaptem = Bitmap.createBitmap(imageProcessor.ditherPixels(bitmaptem), width, height, Bitmap.Config.RGB_565);
                }

                byte[] bitmapData = new BitmapDataEncoder().encode(bitmaptem);

                bitmapStr = DataEncodeUtil.encode(bitmapData);

                // Encoding counts as failed (-1010) when the string is null, empty or exactly a
                // single newline.
                if (bitmapStr == null || bitmapStr.compareTo("\n") == 0 || bitmapStr.length() == 0) {

                    state = -1010;
                } else {

                    state = 1;
                }
            }
        } else {

            state = scaleState;
        }

        return new ImageData(bitmapStr, bitmaptem, state);
    }

    public static ImageData doImageFilter(Context context, Bitmap bitmap, int imageFilterType, Dialog dialog) {

        int state;

        Bitmap b = null;

        if (bitmap != null) {
            ImageProcessor imageProcessor = new ImageProcessor(context);
            b = imageProcessor.applyEffect(imageFilterType, bitmap);
            if (b != null) {
                state = 1;
            } else {
                state = -1009;
            }
        } else {
            state = -1007;
        }

        Logger.logInfo("doImageFilter after " + b + "  resultCode " + state);
        // The string slot is empty because only the filtered bitmap is returned; a null input
        // gives -1007 and a null effect result gives -1009.
        return new ImageData("", b, state);
    }

    /**
     * Returns null for a null or zero-width bitmap or an empty path. Otherwise it replaces any
     * existing file, writes JPEG at quality 80, and returns the file Uri, which stays null if an
     * IOException is thrown.
     */
    public static Uri saveToJpg(Bitmap bit, String path) {
        if (bit == null || bit.getWidth() == 0) {
            return null;
        }

        if (path == null || path.length() == 0) {
            return null;
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        Uri ret = null;

        try {
            fos = new FileOutputStream(file);
            bit.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            ret = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    // The flush and close run in finally, so the stream is closed even when
                    // writing fails.
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
