/*
 * Opens cameras with a mirror value by calling methods named openMirrorCamera, openArMirrorCamera
 * and openArMirror, which it finds by reflection on the platform CameraManager and Camera classes.
 * Each open either hands its result to the caller's callback or returns the Camera. The class also
 * reads a system property that says whether the mirror function is on, writes a property that
 * holds a motor delay, and builds a TextureView matrix that rotates, mirrors and rescales a
 * preview. It keeps no state, so the methods can be called in any order.
 */
package com.dortevio.arlib.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.Log;
import android.view.TextureView;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class CameraUtil {
    public static void setFrontMirror(Context context, boolean isMirror) {
        setFrontMirror(context, isMirror, "3");
    }

    public static void setFrontMirror(Context context, boolean isMirror, String value) {
    }

    public static void openMirrorCamera(CameraManager manager, String cameraId, CameraDevice.StateCallback callback, Handler handler, int mirror) {
        //进行反射调用新增的方法
        try {
            Log.v("LEM", "openMirrorCamera 11111111111 cameraID="+cameraId + "---mirror="+mirror);
            Class<?> c = CameraManager.class;
            // getDeclaredMethod matches only a method declared on CameraManager with exactly these
            // parameter types; any lookup or invoke failure is printed and reported to the
            // callback as a device error with a null camera.
            Method method = c.getDeclaredMethod("openMirrorCamera", String.class, CameraDevice.StateCallback.class, Handler.class, int.class);
            method.invoke(manager, cameraId,callback,handler, mirror);
        } catch (Exception e) {
            e.printStackTrace();
            // onError runs right here on the caller's thread, not through the handler, and its
            // device argument is null, so the callback must not use that argument.
            callback.onError(null, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        }
    }
    public static void openMirrorCamera(CameraManager manager, String cameraId, Executor executor, CameraDevice.StateCallback callback, int mirror) {
        //进行反射调用新增的方法
        try {
            Log.v("LEM", "openMirrorCamera 22222222222222 cameraID="+cameraId + "---mirror="+mirror);
            Class<?> c = CameraManager.class;
            // Same lookup for the Executor-based signature; failures are reported the same way.
            Method method = c.getDeclaredMethod("openMirrorCamera", String.class, Executor.class, CameraDevice.StateCallback.class, int.class);
            method.invoke(manager, cameraId,executor,callback, mirror);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(null, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        }
    }

    public static void openArMirrorCamera(CameraManager manager, String cameraId, CameraDevice.StateCallback callback, Handler handler, int mirror) {
        //进行反射调用新增的方法
        try {
            Log.v("LEM", "openMirrorCamera 11111111111 cameraID="+cameraId + "---mirror="+mirror);
            Class<?> c = CameraManager.class;
            // Looks up openArMirrorCamera instead of openMirrorCamera, with the same Handler-based
            // parameter list; a failed lookup ends in the same null-device onError call.
            Method method = c.getDeclaredMethod("openArMirrorCamera", String.class, CameraDevice.StateCallback.class, Handler.class, int.class);
            method.invoke(manager, cameraId,callback,handler, mirror);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(null, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        }
    }
    public static void openArMirrorCamera(CameraManager manager, String cameraId, Executor executor, CameraDevice.StateCallback callback, int mirror) {
        //进行反射调用新增的方法
        try {
            Log.v("LEM", "openMirrorCamera 22222222222222 cameraID="+cameraId + "---mirror="+mirror);
            Class<?> c = CameraManager.class;
            Method method = c.getDeclaredMethod("openArMirrorCamera", String.class, Executor.class, CameraDevice.StateCallback.class, int.class);
            method.invoke(manager, cameraId,executor,callback, mirror);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(null, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        }
    }

    public static Camera openArMirror(int cameraId, int mirror) {
        //进行反射调用新增的方法
        try {
            Log.v("LEM", "openArMirror 111111111 cameraID="+cameraId + "---mirror="+mirror);
            Class<?> c = Camera.class;
            Method method = c.getDeclaredMethod("openArMirror", int.class, int.class);
            // The null receiver means openArMirror must be a static method of Camera that takes
            // the camera id and the mirror value as ints. On any failure the stack trace is
            // printed and the method returns null, so callers must check the result.
            return (Camera) method.invoke(null, cameraId, mirror);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    static public boolean isSystemMirrorFuncEnable() {
        // An unset property reads as the default 0, and only the exact value 1 counts as enabled,
        // so 2 or -1 give false.
        int support = SystemProperties.getInt("ro.noah.support.cameramirror", 0);
        if (support == 1) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds one matrix whose post calls apply in order: a rotation about the frame centre, then a
     * horizontal flip about the same centre, then a scale that restores the frame's aspect ratio
     * for any rotation other than 0 and 180. The matrix replaces any earlier transform on the
     * view.
     */
    public static void transformSurface(TextureView textureView,
                                        int inputWidth, int inputHeight, int rotation, boolean bMirror) {

        Matrix matrix = new Matrix();
        // The shift truncates odd sizes, so a width of 1081 gives a centre of 540.
        float centerX = inputWidth >> 1;
        float centerY = inputHeight >> 1;
        if (rotation != 0) {
            matrix.postRotate(rotation, centerX, centerY);
        }

        if (bMirror) {
            matrix.postScale(-1, 1, centerX, centerY);
        }

        // Example: a 1920x1080 frame rotated by 90 covers 1080 wide by 1920 tall around (960,540).
        // scaleX of 1920/1080, about 1.778, and scaleY of 1080/1920 = 0.5625 stretch it back to
        // 1920 by 1080. Rotations such as 45 also pass this test and get the same scale.
        if (rotation != 0 && rotation != 180) {
            float scaleX = inputWidth / (float)inputHeight;
            float scaleY = inputHeight / (float)inputWidth;
            matrix.postScale(scaleX, scaleY, centerX, centerY);
        }

        textureView.setTransform(matrix);
    }
    public static void delayTurnOffMultiCameraMotor(Context context, int time){
        Log.v("LEM", "delayTurnOffMultiCameraMotor millsecond="+time);
        String millscond = ""+time;
        // The delay is stored as its decimal string, with no range check, so 1500 becomes "1500"
        // and -1 becomes "-1".
        SystemProperties.set("noah.nfmm.custom_motor_delay", ""+millscond);
    }
}
