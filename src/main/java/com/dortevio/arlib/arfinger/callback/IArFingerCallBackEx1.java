package com.dortevio.arlib.arfinger.callback;

import android.graphics.Bitmap;

/**
 * AR 拍照搜题处理回调函数
 */
public interface IArFingerCallBackEx1 {

    /**
     * 检测到手指，已经检测了有字存在的时候；
     */
    void onRecognizeWord();

    /**
     * 手指离开后数据准备好
     */
    void onArFingerPicReady(Bitmap bitmap);
}
