/*
 * Defines the record device contract and shared constants: session states, default silence
 * timeouts and the decibel threshold that separates voice from silence.
 */
package com.dortevio.uBuddyNew.mic;

public interface RecordDevice {

    /**
     * 默认状态
     */
    int STATE_DEFAULT = 0;
    /**
     * 录音中
     */
    int STATE_RECORDING = 1;
    /**
     * 人说话中
     */
    int STATE_SPEAKING = 2;
    /**
     * Set by the silence checks just before stopping, and passed to onStop.
     */
    int STATE_FRONT_VAD_TIME_OUT = 3;
    int STATE_BACK_VAD_TIME_OUT = 4;
    int STATE_RECORD_END = 5;

    long VAD_FRONT_TIME_OUT = 5000;
    long VAD_BACK_TIME_OUT = 2000;

    int DB_THRESHOLD = 30;

	/**
	 * 开始录音
	 */
	void startRecord();
	
	/**
	 * 停止录音
	 */
	void stopRecord();
	
	/**
	 * 释放资源
	 */
	void release();

}
