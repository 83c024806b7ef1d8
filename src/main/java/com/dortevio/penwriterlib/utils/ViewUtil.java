/*
 * Renders views into bitmaps over a white background and saves them as JPEG files, either whole
 * and scaled down to a maximum height, or cropped to a rectangle. A third helper makes a grayscale
 * copy of a bitmap. The save methods create the target directory when it is missing, and they
 * print exceptions from writing rather than throwing them.
 */
package com.dortevio.penwriterlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ViewUtil {
    private static final String TAG = "dortevio.ViewUtil";
    public static void saveViewToImage(View v, String path, String fileName, int maxHeight) {
        // A null view or an empty path or name returns without writing anything.
        if (v == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return;
        }
        // createBitmap throws for a zero width or height, and this call is outside the try, so a
        // view that is not laid out sends that exception to the caller.
        Bitmap bitmap;
        // 看渲染方式而定
        bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // 可以创建一张图片，传递给画布，让画布把内容渲染到中
        Canvas canvas = new Canvas(bitmap);
        // 把view中的内容，绘制在画布上
        canvas.drawColor(Color.parseColor("#ffffff"));
        // The filter clears no paint flags and sets anti-aliasing and bitmap filtering on every
        // paint the view draws with.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        v.draw(canvas);

        float scale = 1;
        // Only downscaling happens: scale is maxHeight over the view height when the view is
        // taller. For example, a 1200 x 2000 view with maxHeight 500 gives scale 0.25 and a 300 x
        // 500 image.
        if (v.getHeight() > maxHeight) {
            scale = (float) maxHeight / (float) v.getHeight();
        }

        AreaAveragingScale a = new AreaAveragingScale(bitmap);
        Bitmap newBitmap = a.getScaledBitmap((int) (v.getWidth() * scale),
                (int) (v.getHeight() * scale));

        Log.v(TAG, "bitmap width = " + bitmap.getWidth() + ", height = "
                + bitmap.getHeight());
        // The full-size bitmap is released once the scaled copy exists; only newBitmap is written
        // below.
        bitmap.recycle();
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File file = new File(path, fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // 保存到文件
            newBitmap
                    .compress(Bitmap.CompressFormat.JPEG, 83, out);
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean saveViewToImage(View v,
                                        int leftAdjust,
                                        int topAdjust,
                                        int rightAdjust,
                                        int bottomAdjust,
                                        String path,
                                        String fileName,
                                        int maxHeight) {
        if (v == null || TextUtils.isEmpty(path)
                || TextUtils.isEmpty(fileName)) {
            return false;
        }
        // The rectangle must have positive width and height.
        if (leftAdjust >= rightAdjust
                || topAdjust >= bottomAdjust) {
            return false;
        }

        Bitmap bitmap = null;
        Bitmap newBitmap = null;
        // RGB_565 has no alpha channel; the white fill gives transparent parts of the view a white
        // background.
        bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.RGB_565);

        // 可以创建一张图片，传递给画布，让画布把内容渲染到中
        Canvas canvas = new Canvas(bitmap);
        // 把view中的内容，绘制在画布上

        canvas.drawColor(Color.parseColor("#ffffff"));

        v.draw(canvas);
        Log.v(TAG, "bitmap width = " + bitmap.getWidth() + ", height = "
                + bitmap.getHeight() + ", bottom - top = " + (bottomAdjust - topAdjust));

        int width = rightAdjust - leftAdjust;
        int height = bottomAdjust - topAdjust;
        float scale = 1;
        if (height > maxHeight) {
            scale = (float) height / (float) maxHeight;
        }

        // Crops the rendered view to the rectangle; a rectangle reaching past the view's bounds
        // makes createBitmap throw, and this call is outside the try.
        newBitmap = Bitmap.createBitmap(bitmap, leftAdjust, topAdjust, width, height);
        bitmap.recycle();
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File file = new File(path, fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // 保存到文件
            newBitmap
                    .compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // false comes only from an exception while opening, writing or closing the file.
        return true;
    }

    /**
     * Draws src through a colour matrix with saturation 0, giving a grayscale copy of the same
     * size in ARGB_8888. src is left unchanged, and null input returns null.
     */
    public static Bitmap transTo8BitBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorFilter filter = new ColorMatrixColorFilter(cm);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }
}
