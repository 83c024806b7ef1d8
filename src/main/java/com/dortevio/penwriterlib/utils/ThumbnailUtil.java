/*
 * Renders a view into an ARGB bitmap, optionally outlines it, and writes it as a JPEG at the given
 * path, reporting success as a boolean. Any Exception or Error along the way is printed and yields
 * false, and the file stream is closed in every case.
 */
package com.dortevio.penwriterlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailUtil {
    private static final String TAG = ThumbnailUtil.class.getSimpleName();

    /*
            保存缩略图的方法
     */
    public static boolean saveThumbnail(View view, String fileFullPath, int quality, boolean drawEdge) {
        Bitmap bitmap = null;
        boolean stored = false;
        FileOutputStream stream = null;
        try {
            int width = view.getWidth();
            int height = view.getHeight();
            // Views of 2 pixels or less in either dimension, including views that are not yet laid
            // out and have size zero, are rejected before any bitmap is made.
            if (width <= 2 || height <= 2) {
                Log.e(TAG, "[saveThumbnail] width height is too small!");
                return false;
            }

            // createViewBitmap
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                return false;
            }

            // draw bitmap from view
            Canvas canvas = new Canvas(bitmap);
            // Both canvases wrap the same bitmap, so the edge drawn through canvas lands on top of
            // the view content.
            view.draw(new Canvas(bitmap));
            if (drawEdge) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xffa8a8a8);
                // The rectangle runs from (0,0) to (width-1, height-1), which keeps the stroked
                // outline inside the bitmap.
                canvas.drawRect(new RectF(0, 0, width - 1, height - 1), paint);
            }
            File to = new File(fileFullPath);
            File parent = to.getParentFile();
            boolean parentOK = true;
            // A path with no parent directory makes getParentFile return null; the resulting
            // exception is caught below and the method returns false.
            if (!parent.exists()) {
                parentOK = parent.mkdirs();
            }

            if (!parentOK) {
                return false;
            }

            stream = new FileOutputStream(to);
            // 保存到文件
            stored = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // True only when compress reported success; a failure to open the file or any caught
        // throwable leaves it false.
        return stored;
    }
}
