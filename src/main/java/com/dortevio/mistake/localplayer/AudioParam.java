/*
 * Holds PCM audio settings: a fixed 16000 Hz sample rate and a mono flag as constants, plus
 * package-visible bit-depth, channel and frame-rate fields.
 */
package com.dortevio.mistake.localplayer;

public class AudioParam 
{
	/**
	 * PCM采样率 
	 */
	public static final int SAMPLE_RATE = 16000;
	       
	/**
	 * 是否使用双声道
	 */
	public static final boolean DOUBLE_CHANNEL = false;
	       //单声道为AudioFormat.CHANNEL_IN_MONO; 双声道为AudioFormat.CHANNEL_IN_STEREO
	/**
	 * PCM采样位数 
	 */
	int mSampBit;
	       
	/**
	 * 声道数 
	 */
	int mChannel;
	       
	/**
	 * 帧频率
	 */
	int mFrequency;
}
