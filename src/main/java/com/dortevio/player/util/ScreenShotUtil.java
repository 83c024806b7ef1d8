/*
 * Captures the default display into a Bitmap, crops it to a rectangle, a view's on-screen bounds
 * or the whole screen, and can save the result as a JPEG file. Each public screenshot overload
 * ends in screenshot(Context, Rect), which gets a full-size capture at the real display size from
 * screenshotInternal and draws the wanted region into a new bitmap. screenshotInternal picks one
 * of two wrappers over the hidden platform SurfaceControl calls by SDK level; both wrappers are
 * built on the ACopy base class. The file-saving overload runs under one shared static lock and
 * reports the outcome through OnScreenshotListener on the calling thread.
 */
package com.dortevio.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.selvotec.util.ACopy;
import com.selvotec.util.ACopy.CopyFrom;
import com.selvotec.util.ACopy.Instance;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotUtil{

    private static final String TAG = ScreenShotUtil.class.getSimpleName();

    /**
     * 同步锁
     */
    private static final Integer SYNC_LOCK = 1025;

    /**
     * Callback for the file-saving overload, which calls one of these methods after the capture
     * and the write finish.
     */
    public interface OnScreenshotListener{
        void onScreenshotSuccess();

        void onScreenshotFail();
    }

    /**
     * 截屏
     *
     * @param context
     * @param bitmapPath
     * @param onScreenshotListener
     */
    public static void screenshot(Context context, String bitmapPath, OnScreenshotListener onScreenshotListener){
        // The Rect starts at 0,0, so only right and bottom are set. getRealMetrics gives the full
        // display size including system decorations, so a 1080x2400 display gives the rect
        // 0,0-1080,2400.
        Rect rect = new Rect();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        rect.right = displayMetrics.widthPixels;
        rect.bottom = displayMetrics.heightPixels;
        screenshot(context, rect, bitmapPath, onScreenshotListener);
    }

    /**
     * 部分截屏
     *
     * @param context
     * @param rect
     * @param bitmapPath
     * @param onScreenshotListener
     */
    public static void screenshot(Context context, Rect rect, String bitmapPath, OnScreenshotListener onScreenshotListener){

        synchronized(SYNC_LOCK){

            // Any old file at the path is removed first; otherwise its parent folders are created.
            // Because of this, a failed capture leaves no stale image at the path.
            File file = new File(bitmapPath);
            if(file.exists()){
                file.delete();
            }else{
                File parentFile = file.getParentFile();
                if(!parentFile.exists()){
                    parentFile.mkdirs();
                }
            }

            // A null bitmap means the capture failed, so the fail callback runs and nothing is
            // written.
            Bitmap screenBitmap = screenshot(context, rect);
            if(screenBitmap == null){
                if(onScreenshotListener != null){
                    onScreenshotListener.onScreenshotFail();
                }
                return;
            }
            if(saveBitmapToPath(screenBitmap, bitmapPath)){
                if(onScreenshotListener != null){
                    onScreenshotListener.onScreenshotSuccess();
                }
            }else{
                if(onScreenshotListener != null){
                    onScreenshotListener.onScreenshotFail();
                }
            }
            // Recycled only after the JPEG write, because compress still reads the pixels. The
            // null case has already returned before this point.
            screenBitmap.recycle();
        }
    }

    /**
     * Builds the view's rectangle in screen coordinates from its on-screen origin and its size.
     * For example, a 200x100 view at 40,300 gives 40,300-240,400. Returns the cropped bitmap, or
     * null if the capture fails.
     */
    public static Bitmap screenshot(Context context, View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return screenshot(context, rect);
    }

    /**
     * Captures the whole display at its real size and copies the rect region into a new ARGB_8888
     * bitmap of the rect's size. Returns null if the capture throws or yields nothing.
     */
    public static Bitmap screenshot(Context context, Rect rect){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = windowManager.getDefaultDisplay();
        float degrees;
        float[] dims;
        Matrix displayMatrix = new Matrix();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        mDisplay.getRealMetrics(displayMetrics);
        dims = new float[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        // With degrees fixed at 0 the matrix stays an identity, so dims, wh and lr keep their
        // values. Both sign checks below then see positive sizes, and readyToTrans is just the
        // negated rect origin.
        degrees = 0;
        float[] wh = {rect.width(), rect.height()};
        float[] lr = {rect.left, rect.top};

        displayMatrix.reset();
        displayMatrix.preRotate(-degrees);
        displayMatrix.mapPoints(dims);
        displayMatrix.mapPoints(wh);
        displayMatrix.mapPoints(lr);

        wh[0] = Math.abs(wh[0]);
        wh[1] = Math.abs(wh[1]);
        float[] readyToTrans = {-lr[0], -lr[1]};

        if(dims[0] < 0){
            dims[0] *= -1;
            readyToTrans[0] -= dims[0] - wh[0];
        }

        if(dims[1] < 0){
            dims[1] *= -1;
            readyToTrans[1] -= dims[1] - wh[1];
        }

        // Any Throwable from the capture is swallowed here and turns into a null result. This
        // includes a null capture buffer, which makes screenshotInternal throw.
        Bitmap screenBitmap = null;
        try{
            screenBitmap = screenshotInternal(new Rect(), (int) dims[0], (int) dims[1], 0);
        }catch(Throwable e){
            e.printStackTrace();
        }

        if(screenBitmap == null){
            return null;
        }

        // A hardware bitmap can't be drawn onto a software Canvas, so on API 26 and up such a
        // capture is first copied into a mutable ARGB_8888 bitmap.
        if(Build.VERSION.SDK_INT >= 26){
            if(Bitmap.Config.HARDWARE.name().equals(screenBitmap.getConfig().name())){
                screenBitmap = screenBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        // The canvas moves to the target's centre, rotates by degrees, then moves back by half of
        // wh; with degrees at 0 these steps cancel. Drawing at readyToTrans then shifts the screen
        // image by the rect's origin. For rect 100,200-400,600 the target is 300x400 and the
        // bitmap is drawn at -100,-200, so screen pixel 100,200 lands at 0,0.
        Bitmap target = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.translate(target.getWidth() / 2, target.getHeight() / 2);
        canvas.rotate(degrees);
        canvas.translate(-wh[0] / 2, -wh[1] / 2);
        canvas.drawBitmap(screenBitmap, readyToTrans[0], readyToTrans[1], null);
        // Detaches the target from the canvas before the full-screen capture is freed; the caller
        // owns the returned bitmap.
        canvas.setBitmap(null);
        screenBitmap.recycle();

        // Marks the result as opaque, and prepareToDraw builds the caches used when it is drawn.
        target.setHasAlpha(false);
        target.prepareToDraw();
        return target;
    }

    private static float getDegreesForRotation(int value){
        switch(value){
            case Surface.ROTATION_90:
                return 360f - 90f;
            case Surface.ROTATION_180:
                return 360f - 180f;
            case Surface.ROTATION_270:
                return 360f - 270f;
            default:
                return 0;
        }
    }

    /**
     * 保存Bitmap到指定路径
     *
     * @param bitmap
     * @param path
     * @return
     */
    private static boolean saveBitmapToPath(Bitmap bitmap, String path){
        // Writes the bitmap as a JPEG at quality 100, creating any missing parent folders, and
        // returns what compress reports. Any Exception or Error, such as running out of memory, is
        // logged and gives false. The finally block closes the stream in every case.
        FileOutputStream out = null;
        try{
            File file = new File(path);
            File parentFile = file.getParentFile();
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, "[getBitmapIntent] bitmap cannot be compressed!");
        }catch(Error e){
            e.printStackTrace();
            Log.e(TAG, "[getBitmapIntent] bitmap cannot be compressed!");
        }finally{
            if(out != null){
                try{
                    out.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        return false;
    }


    /**
     * 获取屏幕截屏
     *
     * @param frame
     * @param width
     * @param height
     * @param rotation
     * @return
     */
    private static Bitmap screenshotInternal(Rect frame, int width, int height, int rotation){
        Bitmap screenBitmap;
        // On API 31 and up, the capture goes through a DisplayCaptureArgs built for the internal
        // display token and sized width by height, and the returned hardware buffer is turned into
        // a bitmap. Below API 31, the static screenshot call gets the crop, size and rotation
        // directly.
        if(Build.VERSION.SDK_INT >= 31){
            SurfaceControlCopy.DisplayCaptureArgsCopy.BuilderCopy builder = new SurfaceControlCopy.DisplayCaptureArgsCopy.BuilderCopy(SurfaceControlCopy.getInternalDisplayToken());
            builder.setSize(width, height);
            SurfaceControlCopy.DisplayCaptureArgsCopy args = builder.build();
            SurfaceControlCopy.ScreenshotHardwareBufferCopy screenshotHardwareBuffer = SurfaceControlCopy.captureDisplay(args);
            screenBitmap = screenshotHardwareBuffer.asBitmap();
        }else{
            screenBitmap = SurfaceControlOldCopy.screenshot(frame, width, height, rotation);
        }
        return screenBitmap;
    }


    @CopyFrom("android.view.SurfaceControl")
    public static class SurfaceControlCopy extends ACopy{
        @CopyFrom("android.view.SurfaceControl$DisplayCaptureArgs")
        public static class DisplayCaptureArgsCopy extends ACopy{
            @CopyFrom("android.view.SurfaceControl$DisplayCaptureArgs$Builder")
            public static class BuilderCopy extends ACopy{
                public BuilderCopy(IBinder binder){
                    super(binder);
                }

                public void setSize(int width, int height){
                    invoke(width, height);
                }

                public DisplayCaptureArgsCopy build(){
                    Object arg = invoke();
                    if(arg == null){
                        return null;
                    }
                    return new DisplayCaptureArgsCopy(arg);
                }
            }

            public DisplayCaptureArgsCopy(@Instance Object instance){
                super(instance);
            }
        }

        @CopyFrom("android.view.SurfaceControl$ScreenshotHardwareBuffer")
        public static class ScreenshotHardwareBufferCopy extends ACopy{
            public ScreenshotHardwareBufferCopy(@Instance Object instance){
                super(instance);
            }

            public Bitmap asBitmap(){
                return (Bitmap) invoke();
            }
        }


        public static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation){
            return (Bitmap) invokeStatic(sourceCrop, width, height, rotation);
        }


        public static IBinder getInternalDisplayToken(){
            return (IBinder) invokeStatic();
        }


        /**
         * Returns null instead of a wrapper when the underlying call yields null.
         */
        public static ScreenshotHardwareBufferCopy captureDisplay(DisplayCaptureArgsCopy args){
            Object buffer = invokeStatic(args);
            if(buffer == null){
                return null;
            }
            return new ScreenshotHardwareBufferCopy(buffer);
        }
    }


    /**
     * A separate wrapper over the same platform class, used below API 31, offering only the older
     * static screenshot call.
     */
    @CopyFrom("android.view.SurfaceControl")
    public static class SurfaceControlOldCopy extends ACopy{
        public static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation){
            return (Bitmap) invokeStatic(sourceCrop, width, height, rotation);
        }
    }

}
