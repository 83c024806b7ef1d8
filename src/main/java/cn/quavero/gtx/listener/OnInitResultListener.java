package cn.quavero.gtx.listener;

/**
 * Result of the app-key check of GTX.init: 1 passed, 2 refused (msg holds the server answer), 3 request failed (e holds the cause).
 */
public interface OnInitResultListener {
    void onResult(int result, String msg, Exception e);
}
