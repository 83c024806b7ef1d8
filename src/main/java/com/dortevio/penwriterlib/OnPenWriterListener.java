package com.dortevio.penwriterlib;

/**
 * Listener协议
 * 
 */
public interface OnPenWriterListener {

    // 写入笔迹
    public void onSetNotEmpty();

    // 清除笔迹
    public void onClear();
}
