/*
 * Turns MotionEvent readings into a pressure value whose scale depends on the device, chosen once
 * from the lowercased Build.MODEL when the class loads. A model counts as an electromagnetic
 * screen unless it is listed in notElecScreen. It counts as an active pen if it is electromagnetic
 * or listed in activePenDevs. Other devices get a fixed 0.6. The pressure methods test
 * electromagnetic first, then active pen, while the tool-type and button helpers classify each
 * pointer.
 */
package com.dortevio.penwriterlib.utils;

import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

public class Hardware {
    private static final String TAG = Hardware.class.getSimpleName();

    /**
     * Defaults to true, so every model not matched in notElecScreen takes the electromagnetic
     * path.
     */
    private static boolean sElectronicScreen = true;

    private static boolean sActivePenNew = false;

    private static String notElecScreen[] = {
            "u20",
    };
    private static String activePenDevs[] = {
            "s16",
            "umix6",
    };
    private static float PRESS_MUL_FINGER = 1.0f;

    static {
        Log.d(TAG, "[init] dev: " + Build.MODEL);
        // Matching is exact equality against lowercase entries, so "S16" matches "s16", but a
        // longer model name containing it does not.
        String devName = Build.MODEL.toLowerCase();
        for (String notElecDev : notElecScreen) {
            if (notElecDev.equals(devName)) {
                sElectronicScreen = false;
            }
        }

        for(String devs: activePenDevs) {
            if(devs.equals(devName)) {
                sActivePenNew = true;
            }
        }

        // For "s16", a non-stylus press on the electromagnetic path becomes raw * 25, e.g. 0.04 ->
        // 1.0; for "umix6" it is raw * 0.2.
        if ("s16".equals(devName)) {
            PRESS_MUL_FINGER = 25.0f;
        } else if ("umix6".equals(devName)) {
            PRESS_MUL_FINGER = 0.2f;
        }
    }

    public static float getPressure(MotionEvent event, int pointIdx) {
        // Because isActivePen is also true on electromagnetic screens, this test must come first.
        // The active-pen branch only runs when the model is not electromagnetic but is in
        // activePenDevs.
        if (isElectromagneticScreen()) {
            return getElecPress(isPenWriting(event, pointIdx), event.getPressure(pointIdx));
        } else if(isActivePen()){
            if(isFingerWriting(event, pointIdx)) {
                return event.getPressure(pointIdx) / 60;
            } else {
                return event.getToolMajor(pointIdx) / 180;
            }
        } else {
            return 0.6f;
        }
    }

    /**
     * Unlike the four-argument overload, this one returns raw historical pressure on
     * electromagnetic screens and tool major / 180 on active pens, whatever the tool type.
     */
    public static float getHistoricalPressure(MotionEvent event, int pointIdx, int pos) {
        if (isElectromagneticScreen()) {
            return event.getHistoricalPressure(pointIdx, pos);
        } else if(isActivePen()) {
            return event.getHistoricalToolMajor(pointIdx, pos) / 180;
        } else {
            return 0.6f;
        }
    }

    public static float getHistoricalPressure(MotionEvent event, int pointIdx, int pos, boolean penWriting) {
        if (isElectromagneticScreen()) {
            return getElecPress(penWriting, event.getHistoricalPressure(pointIdx, pos));
        } else if(isActivePen()){
            if(isFingerWriting(event, pointIdx)) {
                return event.getHistoricalPressure(pointIdx, pos) / 60;
            } else {
                return event.getHistoricalToolMajor(pointIdx, pos) / 180;
            }
        } else {
            return 0.6f;
        }
    }

    public static boolean isPenWriting(MotionEvent event, int pointIdx) {
        return event.getToolType(pointIdx) == MotionEvent.TOOL_TYPE_STYLUS;
    }

    public static boolean isFingerWriting(MotionEvent event, int pointIdx) {
        return event.getToolType(pointIdx) == MotionEvent.TOOL_TYPE_FINGER;
    }

    public static boolean isErasing(MotionEvent event, int pointIdx) {
        // & binds tighter than |, so the three masked values are OR-ed together and any set bit
        // makes the result true.
        return (event.getToolType(pointIdx) & MotionEvent.TOOL_TYPE_ERASER
                | event.getButtonState() & MotionEvent.TOOL_TYPE_ERASER
                | (event.getButtonState() & MotionEvent.BUTTON_STYLUS_SECONDARY )) > 0;
    }

    public static boolean isSideButtonPressed(MotionEvent event) {
        return (event.getButtonState() & MotionEvent.BUTTON_SECONDARY
                | event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
    }

    public static boolean isElectromagneticScreen() {
        return sElectronicScreen;
    }

    public static boolean isActivePen() {
        return sElectronicScreen || sActivePenNew;
    }

    /**
     * Stylus pressure is divided by 10, e.g. 5.0 -> 0.5; any other tool is multiplied by
     * PRESS_MUL_FINGER.
     */
    private static float getElecPress(boolean penWriting, float originPress) {
        if (penWriting) {
           return originPress / 10f;
        } else {
            return originPress * PRESS_MUL_FINGER;
        }
    }
}
