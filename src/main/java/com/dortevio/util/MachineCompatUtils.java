/*
 * Answers device questions for this platform: which product model is running, whether the camera
 * sits on a lift or flip motor, which front motor camera to use for AR, how many cameras the
 * hardware reports, and how large and how wide the screen is. Every model check goes through
 * getMachineName, which lower-cases the product name from NoahProduct, so each isPxxx is an exact
 * lower-case match. Hardware queries reach NoahHardware by reflection and fall back to fixed
 * values when the call fails. EXTENDABLE_CAMERA and FLIP_CAMERA are filled once, when the class
 * loads, from read-only system properties.
 */
package com.dortevio.util;

import android.content.Context;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dortevio.fw.noahsys.util.NoahProduct;

import java.lang.reflect.Method;

/**
 * description 对机器相关的工具类
 */
public class MachineCompatUtils {

    private static final String TAG = "LEM MachineCompatUtils";

    /**
     * 相机分辨率比例
     */
    public static final int CAMERA_RATIO_5M = 5;
    /**
     * 相机分辨率比例
     */
    public static final int CAMERA_RATIO_8M = 8;
    /**
     * 相机分辨率比例
     */
    public static final int CAMERA_RATIO_12M = 12;
    /**
     * 相机分辨率比例
     */
    public static final int CAMERA_RATIO_13M = 13;
    /**
     * 相机分辨率比例
     */
    public static final int CAMERA_RATIO_16M = 16;
    /**
     * 默认相机分辨率比例
     */
    public static int DEFAULT_CAMERA_RATIO = CAMERA_RATIO_13M;

    /**
     * 是否是可伸缩摄像头
     */
    public static boolean EXTENDABLE_CAMERA = isLiftCamera();
    /**
     * 是否是可翻转摄像头
     */
    public static boolean FLIP_CAMERA = isFlipCamera();



    /**
     * True only when the lower-cased product name is exactly "p717". Several checks also log the
     * name on each call, but isP713, isP753, isP787, isP759, isP723 and isP770 do not.
     */
    public static boolean isP717() {
        String name = getMachineName();
        Log.i(TAG, "  machineName = " + name);
        if ("p717".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP758() {
        String name = getMachineName();
        Log.i(TAG, "isP758()  machineName = " + name);
        if ("p758".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP391() {
        String name = getMachineName();
        Log.i(TAG, "isP391()  machineName = " + name);
        if ("p391".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP388() {
        String name = getMachineName();
        Log.i(TAG, "  machineName = " + name);
        if ("p388".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP720() {
        String name = getMachineName();
        Log.i(TAG, "  machineName = " + name);
        if ("p720".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP712() {
        String name = getMachineName();
        Log.i(TAG, "  machineName = " + name);
        if ("p712".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP713() {
        String name = getMachineName();
        if ("p713".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP753() {
        String name = getMachineName();
        if ("p753".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP787() {
        String name = getMachineName();
        if ("p787".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP759() {
        String name = getMachineName();
        if ("p759".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP723() {
        String name = getMachineName();
        if ("p723".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP770() {
        String name = getMachineName();
        if ("p770".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP738() {
        String name = getMachineName();
        Log.i(TAG, "  machineName = " + name);
        if ("p738".equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isP709() {
        String name = getMachineName();
        Log.i(TAG, "  machineName = " + name);
        if ("p709".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * 获取机器名称（小写）
     * P717 ：p717
     * P712 ：p712
     * P720:p720
     *
     * @return the machine name
     */
    public static String getMachineName() {
        // Lower-casing here lets callers compare against literals such as "p758" however the
        // product name is cased.
        return  NoahProduct.getProductName().toLowerCase();
    }

    public static String getMachineId() {
        return NoahProduct.getProductID();
    }

    /**
     * 是否是可伸缩摄像头
     *
     * @return the boolean
     */
    public static boolean isLiftCamera() {
        // Reads the hardware property with a default of 0, so a device that does not set it has no
        // lift motor; only the value 1 gives true.
        return  SystemProperties.getInt("ro.noah.hw.cam_lift_motor", 0) == 1;
    }


    /**
     * Same rule as isLiftCamera, for the flip motor property: unset, or any value but 1, gives
     * false.
     */
    public static boolean isFlipCamera(){
        return  SystemProperties.getInt("ro.noah.hw.cam_flip_motor", 0) == 1;
    }

    /**
     * Parses the first id from getFrontMotorCameraIds as an int. When that call yields null or an
     * empty array, or the first id is not a number, the result is 3, so -1 is never returned.
     * Example: ids {"2","4"} give 2, and ids {"front"} give 3.
     */
    public static int getARCameraId(Context context){
        String[] ids = getFrontMotorCameraIds(context);
        int id = -1;
        if (ids != null && ids.length > 0) {
            try {
                id = Integer.parseInt(ids[0]);
                Log.v("LEM", "getARCameraId ids[0]=" + ids[0]);
            } catch (Exception e) {
                id = 3;
                e.printStackTrace();
            }
        } else {
            id = 3;
        }
        return id;
    }

    public static int getHardwareCameraCount() {
        try {
            Class<?> c;
            c = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
            Method m = c.getMethod("getCameraNum");

            // getCameraNum is invoked with the Class object as receiver, which reflection ignores
            // for a static method. Any failure, such as a missing class or method, falls through
            // to return 0.
            return (Integer) m.invoke(c);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return 0;
    }

    public static String[] getFrontMotorCameraIds(Context context) {
        try {
            Class<?> c;
            c = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");

            Method m = c.getMethod("getFrontMotorCameraIds", Context.class);
            // Null comes back whenever the class, the method or the call fails, and getARCameraId
            // treats that the same as an empty list.
            return (String[]) m.invoke(c, context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 是否是2K屏幕分辨率（宽或高不小于2000像素）
     *
     * @param context the context
     * @return true or false
     */
    public static boolean is2KScreen(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        float  screenW = dm.widthPixels ;
        float  screenH = dm.heightPixels;
        // Uses real metrics, so system bars are included, and either side reaching 2000 pixels is
        // enough. Example: 2560x1600 is true, 1920x1200 is false, and 1200x2000 in portrait is
        // true.
        return   screenH >= 2000  || screenW >= 2000;
    }

    public static final int SCREEN_RATIO_2160_1440 = 1;
    public static final int SCREEN_RATIO_2560_1600 = 2;
    public static final int SCREEN_RATIO_2000_1200 = 3;

    /**
     * 根据屏幕宽高比获取屏幕比例类型
     */
    public static int getScreenRatioType(Context context){
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        float screenW = dm.widthPixels;
        float screenH = dm.heightPixels;
        // Width over height of the real display depends on the current rotation: in portrait the
        // ratio is below 1, so it always maps to SCREEN_RATIO_2160_1440.
        float screenWH = screenW / screenH;
        int ratio ;
        // Example: 2160/1440 = 1.5 gives SCREEN_RATIO_2160_1440. 2560/1600 = 1.6 gives
        // SCREEN_RATIO_2560_1600, because the bound is inclusive. 2000/1200 ≈ 1.67 gives
        // SCREEN_RATIO_2000_1200.
        if(screenWH <= 1.5f){ // 宽高比不超过1.5，如2160*1440
            ratio = SCREEN_RATIO_2160_1440;
        }else if(screenWH <= 1.6f){ // 宽高比不超过1.6，如2560*1600
            ratio = SCREEN_RATIO_2560_1600;
        }else{// 宽高比更大，如2000*1200
            ratio = SCREEN_RATIO_2000_1200;
        }
        return ratio;
    }

}
