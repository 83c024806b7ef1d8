/*
 * Decodes, resizes, crops and converts Android bitmaps. createScaleBitmap decodes a file scaled by
 * the adjustable IN_DENSITY. createScaleBitmapByMaxWH(String, int, int) enlarges by 2 or 1.5,
 * chosen from ScreenUtil's screen width (the same factors getScale returns), then fits the result
 * in a box through createScaleBitmapByWidth or createScaleBitmapByHeight, which keep the aspect
 * ratio. Other methods crop white rows, draw a Drawable into a new bitmap, write PNG files, and
 * convert bitmaps to and from Base64 text. IN_DENSITY, set through setInDensity, is the only
 * shared state.
 */
package com.dortevio.exam.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * Read only by createScaleBitmap, where the default 160 decodes the file at its own size.
     */
    private static int IN_DENSITY = 160;

    public static void setInDensity(int inDensity) {
        IN_DENSITY = inDensity;
    }

    /**
     * 按IN_DENSITY缩放解码图片
     *  Options.inDensity和Options.inTargetDensity的默认值都是0，如果inDensity或者inTargetDensity中有一个等于0，这此图片将不会被缩小，相当于inDensity/inTargetDensity的值为1。
     * @param filePath
     * @return
     */
    public static Bitmap createScaleBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory scales by inTargetDensity / inDensity, so the net factor is about
        // IN_DENSITY / 160: with IN_DENSITY 240, inDensity is (int) 106.67 = 106 and the image
        // grows about 1.51 times.
        options.inDensity = (int) (160f / IN_DENSITY * 160f);
        options.inTargetDensity = 160;
        Bitmap returnBitmap = BitmapFactory.decodeFile(filePath, options);
        return returnBitmap;
    }




    /**
     * Also catches Error, such as OutOfMemoryError from a large decode, so the caller gets null
     * instead of a crash.
     */
    public static Bitmap createScaleBitmapCatchException(String filePath) {
        Bitmap returnBitmap = null;
        try {
            returnBitmap = createScaleBitmap(filePath);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return returnBitmap;
    }

    /**
     * Only the height is limited: a 1000x800 bitmap with maxH 400 becomes 500x400, and a bitmap no
     * taller than maxH is returned as the same object.
     */
    public static Bitmap createScaleBitmapByMaxWH(Bitmap bitmap, int maxH) {
        // 获得图片的宽高.
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        if (maxH >= originH) {
            return bitmap;
        }
        // 计算出这次要缩小的比例.
        float newWith = (float) maxH / originH * originW;
        return Bitmap.createScaledBitmap(bitmap, (int) newWith, maxH, true);
    }

    /**
     * 根据最大宽高缩小图片，屏幕宽度为2560时 inDensity = targetDensity/2 ，否则 inDensity = targetDensity/1.5
     *
     * @param filePath
     * @param maxW
     * @param maxH
     * @return
     */
    public static Bitmap createScaleBitmapByMaxWH(String filePath, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The source density is set below the device density so the decoder enlarges: at 320 dpi
        // on a screen not 2560 wide, inDensity is 213 and the image grows about 1.5 times before
        // the box check.
        options.inTargetDensity = Resources.getSystem().getDisplayMetrics().densityDpi;

        if (ScreenUtil.getScreenWidth() == 2560) {
            options.inDensity = (int) (options.inTargetDensity / 2f);
        } else {
            options.inDensity = (int) (options.inTargetDensity / 1.5f);
        }

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // decodeFile returns null when the file is missing or isn't a decodable image.
        if (bitmap == null) {
            return null;
        }
        // 获得图片的宽高.
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        /*
         * 宽高都超出范围时，按超出比例较大的一边缩放，
         * 这样另一边缩放后也不会超出规定范围。
         */
        if (originW <= maxW && originH <= maxH) {// 原图就在规定宽高内的情况，比如照片等
            return bitmap;
        } else if (originW <= maxW) {
            // 1.原图宽度<=最大宽度，但高度>最大高度，则按高度比例处理
            return createScaleBitmapByHeight(bitmap, maxH);
        } else if (originH <= maxH) {
            // 2.反之，原图高度<=最大高度，但宽度>最大宽度，则按宽度比例处理
            return createScaleBitmapByWidth(bitmap, maxW);
        } else {
            // 3.原图宽度和高度都超出了规定高度和宽度，则比较宽高超出的比例
            // 计算出这次要缩小的比例.
            float withScale = originW * 1.0f / maxW;
            float heightScale = originH * 1.0f / maxH;
            // The side that overflows by the larger ratio decides: 3000x1000 into 1000x800 gives
            // 3.0 against 1.25, so width wins and the result is 1000x333, inside both limits.
            if (withScale > heightScale) {
                return createScaleBitmapByWidth(bitmap, maxW);
            } else {
                return createScaleBitmapByHeight(bitmap, maxH);
            }
        }
    }

    /**
     * 按宽度处理图片
     *
     * @param bitmap
     * @param width
     * @return
     */
    public static Bitmap createScaleBitmapByWidth(Bitmap bitmap, int width) {
        // 获得图片的宽高.
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        // 计算出这次要缩小的比例.
        float scale = width * 1.0f / originW;
        float newWith = originW * scale;
        float newHeight = originH * scale;
        return Bitmap.createScaledBitmap(bitmap, (int) newWith, (int) newHeight, true);
    }

    /**
     * 按高度处理图片
     *
     * @param bitmap
     * @param height
     * @return
     */
    public static Bitmap createScaleBitmapByHeight(Bitmap bitmap, int height) {
        // 获得图片的宽高.
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        // 计算出这次要缩小的比例.
        float scale = height * 1.0f / originH;
        float newWith = originW * scale;
        float newHeight = originH * scale;
        return Bitmap.createScaledBitmap(bitmap, (int) newWith, (int) newHeight, true);
    }

    /**
     * drawable 转换 bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Any drawable that isn't fully opaque keeps an alpha channel; opaque ones use RGB_565 at
        // two bytes per pixel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds matching the bitmap make draw fill the whole canvas instead of whatever bounds
        // the drawable had before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 将bitmap 转换储存到sd卡path
     *
     * @param bitmap
     * @param path
     */
    public static void bitmap2Path(Bitmap bitmap, String path) {

        // A failure, including a bad path, is only logged and the caller gets no signal; PNG is
        // lossless, so the quality value 100 has no effect.
        try (OutputStream os = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }
    }

    public static float getScale() {

        // Same factors as the decode in createScaleBitmapByMaxWH(String, int, int): 2 for a
        // 2560-pixel-wide screen, 1.5 otherwise.
        if (ScreenUtil.getScreenWidth() == 2560) {
            return 2.0F;
        } else {
            return 1.5F;
        }
    }

    /**
     * 清理白边
     *
     * @param bmp
     * @return
     */
    public static Bitmap clearBlank(Bitmap bmp) {
        try {
            // Counts rows made only of opaque white (0xffffffff) from the top, then from the
            // bottom, and crops them off; any other pixel, including a transparent one, is
            // content. A 100-row image with 10 white rows above and 5 below becomes 85 rows high.
            int top = 0, bottom = 0;
            int blackPixColor = 0xffffffff;// 白色
            for (int i = 0; i < bmp.getHeight(); i++) {
                boolean holdBlackPix = false;
                for (int j = 0; j < bmp.getWidth(); j++) {
                    if (bmp.getPixel(j, i) != blackPixColor) {
                        holdBlackPix = true;
                        break;
                    }
                }
                if (holdBlackPix) {
                    break;
                }
                top++;
            }

            for (int i = bmp.getHeight() - 1; i > 0; i--) {
                boolean holdBlackPix = false;
                for (int j = 0; j < bmp.getWidth(); j++) {
                    if (bmp.getPixel(j, i) != blackPixColor) {
                        holdBlackPix = true;
                    }
                }
                if (holdBlackPix) {
                    break;
                }
                bottom++;
            }
            // On an all-white 100-row image top reaches 100 and bottom 99, the height is negative,
            // createBitmap throws, and the catch returns the original bitmap.
            int height = bmp.getHeight() - bottom - top;
            return Bitmap.createBitmap(bmp, 0, top, bmp.getWidth(), height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Trims only white rows at the bottom and copies the rest pixel by pixel into a new ARGB_8888
     * bitmap, so a new bitmap is returned even when no row is removed; any exception returns the
     * input.
     */
    public static Bitmap clearBottomBlank(Bitmap bmp) {
        try {
            int bottom = 0;
            int blackPixColor = 0xffffffff;
            for (int i = bmp.getHeight() - 1; i > 0; i--) {
                boolean holdBlackPix = false;
                for (int j = 0; j < bmp.getWidth(); j++) {
                    if (bmp.getPixel(j, i) != blackPixColor) {
                        holdBlackPix = true;
                        break;
                    }
                }
                if (holdBlackPix) {
                    break;
                }
                bottom++;
            }
            int height = bmp.getHeight() - bottom;
            int[] newPix = new int[bmp.getWidth() * height];

            int size = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < bmp.getWidth(); j++) {
                    newPix[size++] = bmp.getPixel(j, i);
                }
            }
            return Bitmap.createBitmap(newPix, bmp.getWidth(), height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparency is lost; Base64.DEFAULT wraps the
                // output with line breaks, and a null bitmap gives null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes aren't an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
