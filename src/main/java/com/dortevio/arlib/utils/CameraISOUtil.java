/*
 * Finds the sensor-sensitivity (ISO) result key among those a camera advertises and reads its
 * value from a capture result. getISOKey matches the key by name in CameraCharacteristics and
 * returns null when the device lists none. getValueFromKey then reads that key from a
 * TotalCaptureResult and returns null, with a log, when the key is null, the value is absent or
 * the device rejects the key.
 */
package com.dortevio.arlib.utils;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import java.util.List;

/**
 * 得到iso感光度
 */
public class CameraISOUtil {

    public CaptureResult.Key<int[]> getISOKey(CameraCharacteristics characteristics) {
        CaptureResult.Key<int[]> ISO_key = getAvailableResultKeys(characteristics, "android.sensor.sensitivity");

        return ISO_key;
    }

    private CaptureResult.Key<int[]> getAvailableResultKeys(CameraCharacteristics characteristics, String key) {
        if (characteristics == null) {
            Log.i("LEM", "[getAvailableResultKeys] characteristics is null");
            return null;
        }
        CaptureResult.Key<int[]> matchedKey = null;

        List<CaptureResult.Key<?>> requestKeyList = characteristics.getAvailableCaptureResultKeys();
        if (requestKeyList == null) {
            Log.i("LEM", "[getAvailableResultKeys] No keys!");
            return null;
        }
        for (CaptureResult.Key<?> requestKey : requestKeyList) {
            if (requestKey.getName().equals(key)) {
                // If names repeat, the last match wins. The unchecked cast changes only the static
                // type.
                matchedKey = (CaptureResult.Key<int[]>) requestKey;
            }
        }
        return matchedKey;
    }

    public <T> T getValueFromKey(TotalCaptureResult result, CaptureResult.Key<int[]> key) {
        T value = null;
        try {
            if (key == null) {
                Log.i("LEM", "key is null");
                return null;
            }
            value = (T) result.get(key);

            if (value == null) {
                Log.e("LEM", key.getName()+"'s value was null");
            }
        } catch (IllegalArgumentException e) {
            Log.e("LEM", key.getName()+" was not supported by this device");
        }

        return value;
    }
}
