/*
 * Holds process-wide camera, crop, image quality and error-code settings as public static fields.
 * The static block derives flip, rotation, crop and frame-range values from CameraConstants once,
 * when the class loads. changeSettingByCustom can later overwrite any non-final static field by
 * name at runtime. Overrides made after loading do not rerun the static block, so changing
 * FINGER_CAMERA_FRAME through the map leaves FINGER_CAMERA_FRAME_RANGE as it was.
 */
package com.dortevio.arlib;

import android.os.Environment;
import android.util.Range;

import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.constants.CameraConstants;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ArConstants {
    public static final String API_KEY_YOUYOU = "ewogICAgInBrZ05hbWUiOiAiY29tLm5vYWhlZHUueW91eW91IiwKICAgICJhcHBTaWduIjogImQ2Y2JjNzU5NjhhMmFiYmM5YzY0ZTk3NzM5MTY2OTIyIiwKICAgICJhcGlLZXkiOiAiNTRhN2IyMzVkYTc4NGU5ZTlmMWFkYWJjYmNiNWRlYzIiLAogICAgInNlcnZpY2VzIjogWwogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiAiSW1hZ2UyRmluZ2VyU2VydmljZSIsCiAgICAgICAgICAgICJmaW5nZXJBY2N1cmFjeSI6ICJoaWdoIgogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ICJDYW1lcmFQcmV2aWV3MkZpbmdlclNlcnZpY2UiLAogICAgICAgICAgICAiZmluZ2VyQWNjdXJhY3kiOiAiaGlnaCIKICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiAiSW1hZ2UySGFuemlTZXJ2aWNlIiwKICAgICAgICAgICAgImZpbmdlckFjY3VyYWN5IjogImxvdyIKICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiAiSW1hZ2UyV29yZFNlcnZpY2UiLAogICAgICAgICAgICAiZmluZ2VyQWNjdXJhY3kiOiAiaGlnaCIKICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiAiQ2FtZXJhUHJldmlldzJXb3JkU2VydmljZSIsCiAgICAgICAgICAgICJmaW5nZXJBY2N1cmFjeSI6ICJoaWdoIgogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ICJJbWFnZTJTZW50ZW5jZVNlcnZpY2UiLAogICAgICAgICAgICAiZmluZ2VyQWNjdXJhY3kiOiAibG93IgogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ICJJbWFnZTJFeGVyY2lzZXNTZXJ2aWNlIiwKICAgICAgICAgICAgImZpbmdlckFjY3VyYWN5IjogImxvdyIKICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiAiQ2FtZXJhUHJldmlldzJIYW56aVNlcnZpY2UiLAogICAgICAgICAgICAiZmluZ2VyQWNjdXJhY3kiOiAibG93IgogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ICJQaWN0dXJlQm9va1NlcnZpY2UiLAogICAgICAgICAgICAiZmluZ2VyQWNjdXJhY3kiOiAibG93IgogICAgICAgIH0KICAgIF0KfQ==.eEP9N+zjPlBFkOJP9yphI8e2ZN3lA+yglI+AXlxO6LY8H6zfhPhQK7qtiTmFUwP3HMov6JsCg3+EyOPxQfr8i15qrrGnsAEuKYCibM6OgAwroq7Lnek3QPFoBbo4n/rimQ8TpP6cQ98GQ8B2YojgAhbs7yZvSJyKjEr28c92e0JHMoViTXnBMmz5wNK1HQM20nvzGyKvHEWrSaBUf8FzTlFzIsyH7FHDy+GpHrgGFmysezBG10uzpR6fOozQzv186V7s+wjy/KpxVS5lGfW2oooWy77ZJTtkEKSgvOIIebniyZnyFOqhc4dxaVGcVIq3taKyikUdA+8tOq8QXPSnEDCy4KyabXDdb/d3RdKBZTHxbNJZXk+rmixjKesCod7eP6uqtYvWbVLH4dY4rNvLUavXYWzXdggA9xzan481W9E8Aose1ZPmRZa9HTHnqQD12B46B5IOMKCdse81139FUvTcbRT7FF7fDVlYLkhghZeFm5SxiB9rt/FKCx3jSV5HgcVMjc49TM9fdXrCrqQr5wLNIh+hbPuqSD2KJz7UvBNFsMMERFeGcng4lc+H5Bdds3NdM3et/QkdWgj1L/wTW6BpkcF1gactlEbTQT1ZiDtBaD7fGbSFr6pWZ7LAV6hiCD0fbWkaEfi0h+jAfr2CItYjy3e/VBOWPLLEJDJZB5s=";

    /**
     * Error codes run from 0 to 5, then 11 to 13.
     */
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SERVER_UNAVAILABLE = 2;
    public static final int ERROR_ILLEGAL_ARGUMENT = 3;
    public static final int ERROR_PERMISSION_DENIED = 4;
    public static final int ERROR_NO_RESULT = 5;
    public static final int ERROR_CAMERA = 11;
    public static final int ERROR_API_KEY = 12;
    public static final int ERROR_CAMERA_CAPTURE = 13;

    public static final String PIC_CACHE_DIR = "tmp/aiimage";
    /**
     * Computed once at class load from the external storage root; for a root of
     * /storage/emulated/0 it is /storage/emulated/0/tmp/aiimage/ with a trailing slash.
     */
    public static final String PIC_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + PIC_CACHE_DIR + "/";

    public static boolean IS_LAND_SCREEN = false;
    public static ImageRotation CAMERA_ANGLE = ImageRotation.ROTATION_0;
    /**
     * The two crop ratios are both set to 0 by the static block when
     * CameraConstants.CAMERA_ZOOM_ENABLE is true.
     */
    public static float TOP_CROP_RATIO = 0.1f;
    public static float BOTTOM_CROP_RATIO = 0.028f;
    public static boolean CAPTURE_IN_BOTTOM = false;
    public static boolean DEBUG_RED_POINT = false;

    public static boolean ENABLE_GRAY_MODE = false;

    /**
     * The static block maps this value to FINGER_CAMERA_FRAME_RANGE: 15, 20 and 30 become fixed
     * single-value ranges, and any other value becomes 5 to 30.
     */
    public static int FINGER_CAMERA_FRAME = 15;
    public static int PIC_ROTATION_DELTA = 0;
    public static boolean ENABLE_SYSTEM_CAMERA_MIRROR = false;
    public static boolean CAMERA_FLIP = true;
    public static int PIC_QUALITY_TOP = 50;
    public static int PIC_QUALITY_MIDDLE = 60;
    public static int PIC_QUALITY_BOTTOM = 100;
    public static int PIC_QUESTION_QUALITY_TOP = 50;
    public static int PIC_QUESTION_QUALITY_MIDDLE = 60;
    public static int PIC_QUESTION_QUALITY_BOTTOM = 70;
    public static float CUT_W_RATIO_TOP = 0.9f;
    public static float CUT_W_RATIO_BOTTOM = 0.22f;
    public static float CUT_H_DIV_W_TOP = 0.37f;
    public static float CUT_H_DIV_W_BOTTOM = 0.19f;


    public static boolean ENABLE_HOME_WORK_CHECK = true;
    public static boolean ENABLE_FRONT_CAMERA_BOOK_CHECK = true;

    /**
     * Both ranges are assigned only in the static block and are not recomputed when the frame
     * fields change later.
     */
    public static Range<Integer> FINGER_CAMERA_FRAME_RANGE;
    public static Range<Integer> ASK_CAMERA_FRAME_RANGE;

    // camera flip, crop and frame-range setup
    static {
        // FLIP_CAMERA wins over EXTENDABLE_CAMERA: it sets a 180 rotation delta and clears
        // CAMERA_FLIP. EXTENDABLE_CAMERA alone only clears CAMERA_FLIP and leaves the delta at 0.
        if (CameraConstants.FLIP_CAMERA) {
            PIC_ROTATION_DELTA = 180;
            CAMERA_FLIP = false;
        } else if (CameraConstants.EXTENDABLE_CAMERA) {
            CAMERA_FLIP = false;
        }

        if (CameraConstants.CAMERA_ZOOM_ENABLE) {
            TOP_CROP_RATIO = 0;
            BOTTOM_CROP_RATIO = 0;
        }

        Integer defaultFrame = 15;
        // Field initializers run before this block, so FINGER_CAMERA_FRAME is still 15 here. The
        // int comparison with the unboxed Integer matches, and the range becomes 15 to 15.
        if (FINGER_CAMERA_FRAME == defaultFrame) {
            FINGER_CAMERA_FRAME_RANGE = new Range<>(defaultFrame, defaultFrame);
        } else if (FINGER_CAMERA_FRAME == 20) {
            FINGER_CAMERA_FRAME_RANGE = new Range<>(20, 20);
        } else if (FINGER_CAMERA_FRAME == 30) {
            FINGER_CAMERA_FRAME_RANGE = new Range<>(30, 30);
        } else {
            FINGER_CAMERA_FRAME_RANGE = new Range<>(5, 30);
        }

        // Same mapping for the ask camera: for example CAMERA_FRAME 20 gives a range of 20 to 20,
        // and 25 falls through to 5 to 30.
        if (CameraConstants.CAMERA_FRAME == defaultFrame) {
            ASK_CAMERA_FRAME_RANGE = new Range<>(defaultFrame, defaultFrame);
        } else if (CameraConstants.CAMERA_FRAME == 20) {
            ASK_CAMERA_FRAME_RANGE = new Range<>(20, 20);
        } else if (CameraConstants.CAMERA_FRAME == 30) {
            ASK_CAMERA_FRAME_RANGE = new Range<>(30, 30);
        } else {
            ASK_CAMERA_FRAME_RANGE = new Range<>(5, 30);
        }
    }

    // overrides static fields of this class by name via reflection
    public static void changeSettingByCustom(HashMap<String, Object> settings) {
        // A null map does nothing; each entry is handled on its own, so one bad entry does not
        // stop the rest.
        if(null != settings) {
            Iterator<Map.Entry<String, Object>> iter = settings.entrySet().iterator();
            Class cls = ArConstants.class;
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                try {
                    // The key must exactly match a field name declared in this class; an unknown
                    // name throws NoSuchFieldException, which is printed before the next entry.
                    Field f = cls.getDeclaredField(key);
                    f.getType();
                    // The class object passed as the receiver is ignored for static fields. Boxed
                    // values are unboxed and may widen: an Integer into a float field works, but a
                    // Double into a float field throws IllegalArgumentException. Writing a static
                    // final field such as an error code throws IllegalAccessException; both are
                    // caught below.
                    f.set(cls, val);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
