/*
 * Reports the outcome of initialization: onSuccess, or onFailure carrying the exception.
 */
package com.dortevio.aifinger.service.callback;

public interface SdkInitCallback {
    void onSuccess();

    void onFailure(Exception e);
}
