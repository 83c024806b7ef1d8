/*
 * Result callback for a control action: success, or an error code with a message.
 */
package com.dortevio.playercast.callback;

/**
 * @Description 回调接口
 */

public interface ControlCallback {

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
