package com.dortevio.arlib.camfinger.processor;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import java.util.List;

/**
 * Extra settings of finger camera requests: high-quality processing for still captures, and the
 * device's own "udm" request key (a vendor key of the maker's camera HAL, set only where the camera
 * lists it).
 */
public class Camera2RequestUtil {

    /** Part of the name of the vendor request key. */
    private static final String UDM_KEY_PART = "udm";

    public static void setCustomParams(CameraCharacteristics characteristics, CaptureRequest.Builder builder) {
        if (builder == null) {
            return;
        }
        builder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        builder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY);
    }

    @SuppressWarnings("unchecked")
    public static void setNoahUdmEnable(CameraCharacteristics characteristics, CaptureRequest.Builder builder,
                                        boolean enable) {
        if (characteristics == null || builder == null) {
            return;
        }
        List<CaptureRequest.Key<?>> keys = characteristics.getAvailableCaptureRequestKeys();
        if (keys == null) {
            return;
        }
        for (CaptureRequest.Key<?> key : keys) {
            if (key.getName().toLowerCase().contains(UDM_KEY_PART)) {
                try {
                    builder.set((CaptureRequest.Key<Integer>) key, enable ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
