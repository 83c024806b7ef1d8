package cn.quavero.gtx.listener;

/**
 * Result code of a printer task: 1 success; -1001 app key not verified, -1002 SDK not initialised; other codes per task.
 */
public interface OnCodeListener {
    void returnResult(int code);
}
