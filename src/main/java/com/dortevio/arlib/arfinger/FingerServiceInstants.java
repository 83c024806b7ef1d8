/*
 * Process-wide singleton around a RecognizeHandle obtained with argument 2. addCallback resumes
 * the handle with a listener and removeCallback pauses it. feedData wraps each frame in an
 * ImageDataSource, using the default camera format and the flip and rotation from ArConstants, and
 * feeds it to the handle as a continuous stream.
 */
package com.dortevio.arlib.arfinger;

import android.content.Context;

import com.dortevio.aifinger.image.ImageDataSource;
import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.aifinger.service.RecognizeHandle;
import com.dortevio.aifinger.service.callback.OnRecognizeListener;
import com.dortevio.arlib.ArConstants;
import com.dortevio.constants.CameraConstants;

class FingerServiceInstants {
    private Context mContext;
    private RecognizeHandle recognizeHandle;
    private static FingerServiceInstants instans;

    private FingerServiceInstants(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Lazily creates the instance without synchronization; the context from the first call is kept
     * and any later context is ignored.
     */
    public static FingerServiceInstants getInstants(Context context) {
        if (instans == null) {
            instans = new FingerServiceInstants(context);
        }

        return instans;
    }

    private void init() {
        recognizeHandle = RecognizeHandle.getInstants(mContext, 2);


    }

    /**
     * 放吧回调从RecognizeHandle中删除
     *
     */
    public void removeCallback() {
        if (recognizeHandle != null) {
            recognizeHandle.pause();
        }
    }

    /**
     * 把回调添加到 RecognizeHandle 中
     */
    public void addCallback(OnRecognizeListener fingerCallback) {
        recognizeHandle.resume(fingerCallback);
    }

    /**
     * Feeds with sensitivity 0 and always reports true.
     */
    public boolean feedData(byte[] imgdata, int width, int height, String imagePath) {
        feedData(imgdata, width, height, imagePath, 0);
        return true;
    }


    /**
     * 把图片传给 RecognizeHandle
     */

    public boolean feedData(byte[] imgdata, int width, int height, String imagePath, int DetectSensitivity) {

        // When no handle exists the frame is silently dropped, yet true is still returned.
        if (recognizeHandle != null) {
            ImageDataSource image = new ImageDataSource();
            image.setFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
            // The NV21 flag is set only when the configured default format equals the constant
            // compared here.
            if (268435459 == image.getFormat()) {
                image.setNv21(true);
            } else {
                image.setNv21(false);
            }
            image.setDetectSensitivity(DetectSensitivity);
            image.setData(imgdata);


            image.setFlip(ArConstants.CAMERA_FLIP);
            ImageRotation tempRoate = ImageRotation.ROTATION_0;
            // Any delta other than 0, 90, 180 or 270 keeps ROTATION_0; for example, 90 maps to
            // ROTATION_90 and 45 falls back to ROTATION_0.
            if (ArConstants.PIC_ROTATION_DELTA == 0) {
                tempRoate = ImageRotation.ROTATION_0;
            } else if (ArConstants.PIC_ROTATION_DELTA == 90) {
                tempRoate = ImageRotation.ROTATION_90;
            } else if (ArConstants.PIC_ROTATION_DELTA == 180) {
                tempRoate = ImageRotation.ROTATION_180;
            } else if (ArConstants.PIC_ROTATION_DELTA == 270) {
                tempRoate = ImageRotation.ROTATION_270;
            }
            image.setSaleSizeFirst(true);
            image.setRoation(tempRoate);
            image.setWidth(width);
            image.setHeight(height);
            // Marked continuous, unlike the single-shot image used by BaseArFinger.checkWord.
            image.setContinue(true);
            recognizeHandle.feed(image);
        }
        return true;
    }
}
