package com.dortevio.penwriterlib.recognize;

import android.graphics.Path;

/**
 * 识别结果监听
 */
public interface OnRecognizeListener {
    /**
     * 一个候选区域内识别结束
     */
    void onRecogFinish(String[] candidates, Path[] path, short[] pointBuffers);

    /**
     * 一个候选区域内临时结果
     */
    void onRecogTemp(String[] candidates, Path[] path);
}
