/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk, not on Maven Central): the service token.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
