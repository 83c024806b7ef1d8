/*
 * Runs general text recognition on an image file through the OCR SDK. The SDK calls back
 * asynchronously, and both success and failure are delivered to the same onResult.
 */
package com.dortevio.math;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;

/**
 * Text recognition of a photo through the OCR SDK; the listener gets the service's JSON
 * ({"words_result":[{"words":..}]}), or the error's message.
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recGeneral(Context ctx, String filePath, final ServiceListener listener) {
        GeneralBasicParams param = new GeneralBasicParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // Only the message of the error is passed on, so a caller that parses JSON has to
                // tell plain error text apart from a result.
                listener.onResult(error.getMessage());
            }
        });
    }
}
