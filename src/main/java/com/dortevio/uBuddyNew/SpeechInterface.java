package com.dortevio.uBuddyNew;

import com.dortevio.uBuddyNew.parse.ResultText;

/**
 * 定义语音接口，提供了接口中的基本语音操作方法。
 *
 */
public interface SpeechInterface{
	/**
	 * Results, recording state and errors for every evaluation are delivered through this
	 * listener.
	 */
	void setSpeechListener(SpeechListener l);
	
	/**
	 * 进行语音评测， 对一个单词进行评测，单词作为只有一句的一篇文本的语音评测
	 *
	 * @param txt 待评测的文本
	 * @param filePath 录音所保存的音频的绝对路径
	 */
	void startEvaluating(String txt, String filePath);
	
	/**
	 * 进行语音评测，默认给出的文本是句子。
	 *
	 * @param evalMode 评测的模式，
	 * @param txt 文本
	 * @param fullPath 录音所保存的音频的绝对路径
	 */
	void startEvaluating(int evalMode, String txt, String fullPath);
	/**
	 * Takes parameters built with IParam.create(). When the parameter holds a PhoneParam with
	 * words, EParameter.getWordList gives its JSON array; otherwise it gives "".
	 */
	void startEvaluating(int evalMode, EParameter parameter);
		
	/**
	 * 专用于评测英语单词。
	 *
	 * @param exerciseType 出题的类别
	 * @param word 要评测的单词
	 * @param soundFilePath 录音所保存的音频的绝对路径
	 */
	void startEnWordEvaluate(int exerciseType, String word, String soundFilePath);
	
	/***
	 * 停止评测
	 */
	void stopEvaluating();
	
	/**
	 * 取消评测
	 */
	void cancel();
	
	/**
	 * 释放当前的语音评测对象， 包括各个语音引擎。
	 *
	 * @warn 在activity销毁时进行调用
	 */
	void release();
	
	/**
	 * 当使用方式是A+B时，名称为录音前端VAD时间
	 *
	 * @param time VAD检测的范围
	 */
	void setFrontVadTime(long time);
	
	/**
	 * 当使用方式是A+B时，名词 为尾部检测时间
	 *
	 * @param time VAD检测的范围
	 */
	void setBackVadTime(long time);
	
	/**
	 * 录音最大时长
	 *
	 * @param durings
	 */
	void setRecordDurings(int durings);

    /**
     * 设置音频文件的绝对路径
     *
     * @param fullPath 绝对路径
     */
    public void setFileAbslutePath(String fullPath);
	
	/**
	 * 语音评测监听接口
	 */
	public static interface SpeechListener{
		/**
		 * 在语音引擎初始化时发生错误的回调.有的语音引擎需要注册，可能初始化时会出现错误.
		 *
		 * @param errorType 错误码。
		 */
		void onEngineInitError(int errorType);
		
		/**
		 * 当开始录音时被调用
		 */
		void onStartRecord();

        /**
         * 当暂停录音时被调用
         *
         * @param soundFilePath 录音结束后，返回音频的绝对路径
         */
        void onStopRecord(String soundFilePath);

        /**
         * 当音量发生改变时被回调
         *
         * @param volume 音量的大小
         */
		void onVolumeChange(int volume);
		
		/**
		 * 在语音评测成功后被调用
		 *
		 * @param result 评测结果数据对象
		 */
		void onEvaluateSuccesful(ResultText result);
		
		/**
		 * 当语音评测失败时被调用。
		 *
		 * @param errorType 错误码
		 */
		void onEvaluateFail(int errorType);
	}
}
