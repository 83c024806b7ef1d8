package com.lanvatia.aiengine.inner;

/**
 * Gets each result of the inner engine (JSON, binary or other) for one session.
 */
public interface CommonSdkCallback {
    void onResult(InnerEvalResult result);
}
