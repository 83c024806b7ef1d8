package com.dortevio.arlib.arfinger.callback;

/**
 * AR 拍照搜题处理回调函数
 */
public interface IArFingerWordCallBack {

    /**
     * 点击指读词语，如果把词卡拿开，则触发该回调，通过回调通知调用者；
     */
    void onCancelRecognize(String word);
}
