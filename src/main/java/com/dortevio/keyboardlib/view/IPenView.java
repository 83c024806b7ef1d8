/*
 * Contract a pen view offers to recognition: its listener, the stroke-split range, whether ink
 * stays after recognition, and clearing.
 */
package com.dortevio.keyboardlib.view;

import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

public interface IPenView {

    /**
     * 获取识别的回调
     */
    OnRecognizeListener getOnRecognizeListener();

    /**
     * 获取识别的范围
     */
    int getRecogRangeToAdd();

    /**
     * 是否保留手写的笔迹
     */
    boolean isRemainStroke();

    void clearView();
}
