package com.dortevio.clipvideocore.utils.network;

/**
 * 网络请求回调
 */
public interface OnRequestListener {
    void onStart(boolean showProgress);

    /**
     * @param data  解析后的数据
     * @param flash 是否整体刷新
     */
    void onSuccess(Object data, boolean flash);

    void onError();

    void onFinish();
}
