/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk, not on Maven Central): a recognition result
 * as the service's JSON ({"words_result":[{"words":..}]}).
 */
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
