/*
 * Static bitmap helpers for camera frames: decoding encoded images from bytes or files, writing
 * bitmaps as JPEG, copying files and converting YUV frames to bitmaps through RenderScript
 * intrinsics. getYuvBitmap converts a YUV buffer to ARGB and, when a rotation or mirror is
 * requested, passes the result to transformBitmap. transformBitmap redraws it onto a new canvas
 * and uses isTranspose to decide whether width and height swap. saveDebugPic chains libyuv's
 * I420-to-NV21 conversion with nv21ToBitmap and saves the result as a JPEG. Each RenderScript path
 * creates and destroys its own context per call, so no RenderScript state is kept between calls.
 */
package com.dortevio.arlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.util.DebugTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    /**
     * Null data returns null, and decodeByteArray also returns null when the bytes cannot be
     * decoded.
     */
    public static Bitmap load(byte[] data,int inSampleSize) {
        if(data == null)return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The sample size goes straight to the decoder: 2 keeps every second pixel in each
        // direction, a quarter of the pixels.
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap;
    }
    /**
     * Read and execute are granted to every user, write to the owner only. The boolean results
     * are ignored, so a failure goes unnoticed.
     */
    public static void setRXMode(String dir){
        Log.v("LEM","setRXMode dir="+dir);
        File tempFile =new File(dir);
        tempFile.setReadable(true,false);
        tempFile.setWritable(true,true);
        tempFile.setExecutable(true,false);
    }
    public static void saveBitmap(Bitmap bitmap,String path) {
        // Uses quality 100, the top of JPEG's 0 to 100 scale.
        saveBitmap(bitmap,path,100);
    }

    /**
     * saveBitmap
     * @param bitmap
     * @param path
     */
    public static void saveBitmap(Bitmap bitmap,String path,int quality) {
        if(bitmap == null)return;
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out = null;
        try{
            file.getParentFile().mkdirs();// 创建所有目录
            file.createNewFile();
            out = new FileOutputStream(file);
            // flush runs only when encoding succeeds. In either case the permissions are applied
            // to the path afterwards.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)){
                out.flush();
            }
            setRXMode(path);
        }
        catch(FileNotFoundException e)
        {
            // Errors are printed and swallowed, so the method returns normally whether or not the
            // file was written.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * use options to compress bitmap
     * @param path  bitmap path
     * @param maxWH bitmap length or height (the max size you could tolerate)
     * @return bitmap
     */
    public static Bitmap compress(String path , int maxWH) {
        // Returns null for a null or empty path, for a missing file, or when decoding throws.
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (!new File(path).exists()) {
            return null;
        }
        try {
            BitmapFactory.Options opts= new BitmapFactory.Options();
            // 只读取图片尺寸，不加载像素
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;


            // The factor is kept as a double while it doubles and is truncated to int when handed
            // to the decoder.
            double inSampleSize = 1;
            // 尺寸未超过限制时直接解码
            if (srcWidth <= maxWH && srcHeight <= maxWH) {
                // If bounds decoding fails, outWidth and outHeight are -1, which passes this test.
                // decodeFile then returns null.
                return BitmapFactory.decodeFile(path);
            }

            // larger wh
            int operWh;
            if (srcWidth > srcHeight) {
                operWh = srcWidth;
            }else{
                operWh = srcHeight;
            }
            // Doubles until the longer side fits. For example, 4000 px with maxWH 1080 goes 4000,
            // then 2000, then 1000, so the image decodes at factor 4.
            while (operWh / inSampleSize > maxWH){
                inSampleSize *= 2.0;
            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = (int) inSampleSize;
            newOpts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, newOpts);

        }catch (Exception e){
            return null;
        }
    }

    /**
     * 复制文件
     * @param oldPath 源文件路径
     * @param newPath 目标文件路径
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int bytesum = 0;
            int byteread;
            File oldfile = new File(oldPath);
            // A missing source is skipped without any message, leaving the target untouched.
            if (oldfile.exists()) {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                new File(newPath).createNewFile();
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks, writing only the bytes read in each pass, and prints the
                // running byte total after every chunk.
                while ( (byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }finally {
            // Reached even after an exception, and with both streams still null when the source
            // did not exist.
            StreamUtil.closeStream(inStream);
            StreamUtil.closeStream(fs);
        }
    }

    /**
     * ScriptIntrinsicYuvToRGB reads a flat U8 input as NV21. The input allocation is therefore a
     * 1-D array of the buffer's length, and the output is a width x height RGBA allocation.
     */
    private static Bitmap nv21ToBitmap(Context context, byte[] nv21, int width, int height){
        RenderScript rs = RenderScript.create(context);
        Allocation in = null;
        Allocation out = null;
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        if (in == null) {
            in = Allocation.createTyped(rs,
                    new Type.Builder(rs, Element.U8(rs))
                            .setX(nv21.length)
                            .create()
                    , Allocation.USAGE_SCRIPT);

            out = Allocation.createTyped(rs,
                    new Type.Builder(rs, Element.RGBA_8888(rs))
                            .setX(width)
                            .setY(height)
                            .create()
                    , Allocation.USAGE_SCRIPT);
        }
        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);

        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Pixels are copied into the Java Bitmap before the context is destroyed, so the returned
        // bitmap outlives it.
        out.copyTo(bmpout);
        rs.destroy();

        return bmpout;
    }

    /**
     * cut is an I420 frame of destW x destH. The NV21 buffer is destW*destH*3/2 bytes, for example
     * 460800 for 640x480. Both stages are dumped through DebugTool before the JPEG is written at
     * quality 80.
     */
    public static void saveDebugPic(Context context,byte[] cut,int destW,int destH,String filepath){
        byte[] nv21 = new byte[destH*destW*3/2];
        DebugTool.saveByteFile(cut,"cut");
        YuvUtil.yuvI420ToNV21(cut,nv21,destW,destH);
        DebugTool.saveByteFile(nv21,"nv21");

        Bitmap clipbitmap = nv21ToBitmap(context,nv21,destW,destH);


        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filepath));
            clipbitmap.compress(Bitmap.CompressFormat.JPEG,80,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private static void test(Context context, byte[] yv12, int width, int height, byte[] dst, int destwidth, int destheight) {
        RenderScript rs = RenderScript.create(context);
        Allocation in = null;
        Allocation out = null;
        ScriptIntrinsicResize yuvResizeIntrinsic = ScriptIntrinsicResize.create(rs);
        if (in == null) {
            in = Allocation.createTyped(rs,
                    new Type.Builder(rs, Element.U8(rs)).setX(width).setY(height).setYuvFormat(ImageFormat.YV12).create(),
                    Allocation.USAGE_SCRIPT);
            out = Allocation.createTyped(rs,
                    new Type.Builder(rs, Element.U8(rs)).setX(destwidth).setY(destheight)
                            .setYuvFormat(ImageFormat.YV12).create(),
                    Allocation.USAGE_SCRIPT);
        }

        in.copyFrom(yv12);
        yuvResizeIntrinsic.setInput(in);
        yuvResizeIntrinsic.forEach_bicubic(out);
        out.copyTo(dst);
        rs.destroy();
    }
    public static Bitmap getYuvBitmap(Context context,byte[] yuvData,int width,int height,int rotaionCW, boolean mirrorX){
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        Allocation in = null;
        Allocation out = null;

        if (in == null) {
            in = Allocation.createTyped(rs,
                    new Type.Builder(rs, Element.U8(rs))
                            .setX(yuvData.length)
                            .create()
                    , Allocation.USAGE_SCRIPT);

            Type.Builder rgb = new Type.Builder(rs, Element.RGBA_8888(rs))
                    .setX(width)
                    .setY(height);
            out = Allocation.createTyped(rs, rgb.create(), Allocation.USAGE_SCRIPT);
        }



        in.copyFrom(yuvData);
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);


        Bitmap bmpOrigin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpOrigin);
        // The intrinsic and the context are released before any transform, since the bitmap
        // already holds the pixels.
        yuvToRgbIntrinsic.destroy();
        rs.destroy();

        // With no rotation and no mirror, the ARGB_8888 conversion itself is returned. Otherwise a
        // new RGB_565 bitmap comes back and the original is recycled.
        if(rotaionCW == 0 && !mirrorX){
            return bmpOrigin;
        }
        Bitmap bmpOut = transformBitmap(bmpOrigin,rotaionCW,mirrorX);
        bmpOrigin.recycle();

        return bmpOut;

    }

    /**
     * Rotates clockwise by rotaionCW degrees and optionally mirrors horizontally. It does this by
     * moving the image centre to the origin, rotating, flipping, then moving the centre to the
     * middle of the output. The input bitmap is left unrecycled.
     */
    public static Bitmap transformBitmap(Bitmap bmpOrigin,int rotaionCW,boolean mirrorX){
        int width = bmpOrigin.getWidth();
        int height = bmpOrigin.getHeight();
        int applyRotation = rotaionCW;
        // For 90 or 270 the sides swap, so 640x480 rotated 90 becomes 480x640. Any other angle
        // keeps the original size.
        int dstWidth = isTranspose(applyRotation)? height: width;
        int dstHeight = isTranspose(applyRotation)? width: height;
        Matrix matrix = new Matrix();

        matrix.setTranslate(-width/2f, -height/2f);
        // Any non-zero angle is applied; zero leaves the image unrotated.
        if(applyRotation != 0){
            matrix.postRotate(applyRotation);
        }
        if(mirrorX){
            matrix.postScale(-1f,1f);
        }
        // always follow bitmap's size
        matrix.postTranslate(dstWidth/2f, dstHeight/2f);

        // RGB_565 drops alpha, unlike the ARGB_8888 source.
        Bitmap bmpOut = Bitmap.createBitmap(dstWidth,dstHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmpOut);
        canvas.drawBitmap(bmpOrigin,matrix,null);
        return bmpOut;
    }

    private static boolean isTranspose(int applyRotation){
        // Holds for ±90, ±270 and so on: 90 gives 180%180 = 0, true; 180 gives 270%180 = 90,
        // false.
        boolean isTranspose = (Math.abs(applyRotation)+90)%180 == 0;
        return isTranspose;
    }
}
