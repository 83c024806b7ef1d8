/*
 * Static helpers for Android bitmaps: recycling a bitmap, scaling one to fit inside a target size
 * with its aspect ratio kept, and cropping a rectangle clamped to the source edges.
 */
package com.dortevio.noah_hw_diagn_print.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 位图工具
 */

public class BitmapUtil {

    /**
     * 回收位图
     * @param bitmap 待回收位图，可为null
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 生成缩放后照片
     * @param sourceBitmap 原位图
     * @param newWidth 宽
     * @param newHeight 高
     * @return 缩放后Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap, int newWidth, int newHeight) {
        // A null source or a non-positive target side returns null and creates no bitmap.
        if (null != sourceBitmap && newWidth > 0 && newHeight > 0) {
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            // Picks the smaller of the two axis ratios so both sides fit the target. Example: a
            // 400x200 source into 100x100 has aspect 2 > 1, so scale = 100/400 = 0.25, giving
            // 100x50.
            float scale = (((float) w / h > (float) newWidth / newHeight) ? ((float) newWidth / (float) w) : (float) newHeight / (float) h);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap createdBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, matrix, false);
            return createdBitmap;
        } else {
            return null;
        }
    }

    /**
     * 生成裁剪后位图
     *
     * @param sourceBitmap 原位图
     * @param offsetX      横向偏移量
     * @param offsetY      纵向偏移量
     * @param cropWidth    裁剪宽
     * @param cropHeight   裁剪高
     * @return 裁剪后位图
     */
    public static Bitmap cropBitmap(Bitmap sourceBitmap, int offsetX, int offsetY, int cropWidth, int cropHeight) {
        // The offset must fall inside the source, or null is returned.
        if (offsetX >= 0 && offsetY >= 0 && offsetX < sourceBitmap.getWidth() && offsetY < sourceBitmap.getHeight()) {
            // Width and height are cut back at the right and bottom edges. Example: source width
            // 300, offsetX 250, cropWidth 100 gives width 50.
            Bitmap createdBitmap = Bitmap.createBitmap(sourceBitmap, offsetX, offsetY,
                    (offsetX + cropWidth > sourceBitmap.getWidth()) ? sourceBitmap.getWidth() - offsetX : cropWidth,
                    (offsetY + cropHeight > sourceBitmap.getHeight()) ? sourceBitmap.getHeight() - offsetY : cropHeight);
            return createdBitmap;
        }
        return null;
    }
}
