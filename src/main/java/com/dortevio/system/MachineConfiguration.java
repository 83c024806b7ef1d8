/*
 * Reports hardware traits of the device from read-only system properties, the product name and the
 * real display size, and forwards camera-role questions to a framework hardware class found by
 * reflection. Property checks count a feature as present only when its value is exactly 1, and a
 * missing property reads as 0 or -1. The reflective methods catch every failure and return false
 * or null, so a caller cannot tell a missing framework class from a negative answer. getARCameraId
 * combines the flip-motor property with the front motor camera id list.
 */
package com.dortevio.system;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class MachineConfiguration {

	public static boolean isLowConfigurationMachine() {
		boolean lowConfigurationMachine = false;
		
		String strProductName = SystemLibrary.getProductName();
		// A null or empty product name gives false, and only an exact, case-sensitive match counts
		// as low configuration.
		if(!TextUtils.isEmpty(strProductName) && strProductName.equals("P722")) {
			lowConfigurationMachine = true;
		}
		return lowConfigurationMachine;
	}
	
	public static boolean isTeacherMachine() {
	        //"ro.noah.teacherpad","1"为老师机  
	        if(SystemProperties.getBoolean("ro.noah.teacherpad",false)) {
				return true;
	        }
			return false;
	}

	public static boolean isLiftMachine() {
		boolean support = false;
		// Any value other than 1, including the default 0 for a missing property, means no lift
		// motor.
		if(SystemProperties.getInt("ro.noah.hw.cam_lift_motor", 0)==1) {
			support = true;
		}
		return support;
	}

	public static boolean isFlipCamera() {
	    return (SystemProperties.getInt("ro.noah.hw.cam_flip_motor", 0) == 1);
	}

	/**
	 * A null context gives null, which isBigScreen treats as not a big screen.
	 */
	public static DisplayMetrics getScreenInfo(Context context){
	    if(context == null){
	        return null;
	    }

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		// getRealMetrics reports the full display size without subtracting system decoration
		// areas, so the pixel counts do not shrink when bars are shown.
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}

	public static boolean isBigScreen(Context context) {
	    DisplayMetrics dm = getScreenInfo(context);
	    if(dm == null){
	        return false;
	    }
	    int w = dm.widthPixels;
	    int h = dm.heightPixels;
	    // Sorting the two sides makes the test independent of orientation: a portrait 1600x2560
	    // display gives rw 2560 and rh 1600, so it counts as big, while 1920x1200 fails on both
	    // sides.
	    int rw = Math.max(w,h);
	    int rh = Math.min(w,h);
		return (rw >= 2560 && rh >= 1600);
	}

	public static int getPostureCheckCameraId() {
	    // Returns -1 when the property is unset.
	    return SystemProperties.getInt("ro.noah.hw.posture_cam_id", -1);
	}

    public static int getFaceUnlockingCameraId() {
        return SystemProperties.getInt("ro.noah.hw.ir_lamp_cam_id", -1);
    }

	public static boolean isSupportFaceUnlocking() {
		boolean support = false;
		if(SystemProperties.getInt("ro.noah.have.faceid", 0)==1) {
			support = true;
		}
		return support;
	}

	public static boolean isSupportSystemCameraMirror() {
	    boolean support = false;
	    if(SystemProperties.getInt("ro.noah.support.cameramirror", 0)==1) {
	            support = true;
	    }
	    return support;
	}

	public static boolean isSupportArHallSensor() {
		boolean support = false;
		if(SystemProperties.getInt("ro.noah.hw.ar_hall_sensor", 0)==1) {
			support = true;
		}
		return support;
	}

	public static boolean isSupportColorSensor() {
		boolean support = false;
		if(SystemProperties.getInt("ro.noah.hw.color_t_sensor", 0)==1) {
			support = true;
		}
		return support;
	}

    public static boolean isSupportFingerPrint() {
        boolean support = false;
        if(SystemProperties.getInt("ro.noah.hw.fingerprint", 0)==1) {
            support = true;
        }
        return support;
    }

	public static String getARCameraId(Context context) {
		String[] frontMotorCameraIds;
		
		// Only a flip-motor value of 1 takes this branch, and it needs the front motor id array to
		// be non-null with at least one entry, since element 0 is read directly; without a flip
		// motor the string "-1" is returned.
		if(isFlipCamera()) {
			frontMotorCameraIds = getFrontMotorCameraIds(context);
			return frontMotorCameraIds[0];
		} else {
			return "-1";
		}
	}
	
	public static boolean isMotorCameraId(int id) {
		boolean result = false;
		
		try {
			// The class is looked up again on every call; passing the Class object as the receiver
			// works because Method.invoke ignores the receiver for static methods, and a missing
			// class, a missing method or an exception thrown inside it all end in the catch and
			// give false.
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method method = cls.getMethod("isMotorCameraId", int.class);
			result = (boolean) method.invoke(cls, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

    public static boolean isMotorCameraId(String id) {
		boolean result = false;
		
		try {
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			// This overload selects the String-parameter signature, so the id is passed through as
			// text rather than converted.
			Method method = cls.getMethod("isMotorCameraId", String.class);
			result = (boolean) method.invoke(cls, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String[] getBackMotorCameraIds() {
		String[] ids = null;
		
		try {
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method method = cls.getMethod("getBackMotorCameraIds");
			// A null result means the lookup or call failed; callers must check for it before
			// indexing.
			ids = (String[]) method.invoke(cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ids;

	}
	
	public static boolean isBackMotorCameraId(int id) {
		boolean result = false;
		
		try {
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method method = cls.getMethod("isBackMotorCameraId", int.class);
			result = (boolean) method.invoke(cls, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
    public static boolean isBackMotorCameraId(String id) {
		boolean result = false;
		
		try {
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method method = cls.getMethod("isBackMotorCameraId", String.class);
			result = (boolean) method.invoke(cls, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public static String[] getFrontMotorCameraIds(Context context) {
		String[] ids = null;
		
		try {
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method method = cls.getMethod("getFrontMotorCameraIds", Context.class);
			// The context is passed through unchanged to the framework method.
			ids = (String[]) method.invoke(cls, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ids;

	}
	
	public static boolean isFrontMotorCameraId(int id) {
		boolean result = false;
		
		try {
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method method = cls.getMethod("isFrontMotorCameraId", int.class);
			result = (boolean) method.invoke(cls, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
    public static boolean isFrontMotorCameraId(String id) {
		boolean result = false;
		
		try {
			Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method method = cls.getMethod("isFrontMotorCameraId", String.class);
			result = (boolean) method.invoke(cls, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
    public static boolean isSupportMirrorCameraId(int id) {
        boolean result = false;
        
        try {
            Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
            Method method = cls.getMethod("isSupportMirrorCameraId", int.class);
            // Same reflective pattern as the other camera checks: any failure yields false.
            result = (boolean) method.invoke(cls, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    public static boolean isSupportMirrorCameraId(String id) {
        boolean result = false;
        
        try {
            Class<?> cls = Class.forName("com.dortevio.fw.noahsys.util.NoahHardware");
            Method method = cls.getMethod("isSupportMirrorCameraId", String.class);
            result = (boolean) method.invoke(cls, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
