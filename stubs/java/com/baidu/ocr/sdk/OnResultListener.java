/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk, vendor download with native code, not on
 * Maven Central): result callback of the SDK's calls.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
