package cn.quavero.gtx.listener;

/**
 * Progress of a firmware update: the task code and the progress in percent.
 */
public interface OnUpdateFwListener {
    void returnResult(int code, int progress);
}
