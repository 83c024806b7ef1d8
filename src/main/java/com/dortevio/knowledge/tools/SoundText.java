package com.dortevio.knowledge.tools;

/**
 * 没用的
 * 词语发音类
 *
 */

@Deprecated
public class SoundText {
	/**
	 * 词语内容
	 */
	public String text;
	/**
	 * 词语在词库中地址
	 */
	public int voiceAddr;
	/**
	 * 发音文件名称
	 */
	public String voiceFileName;
	/**
	 * 发音文件路径（全路径）
	 */
	public String voicePath;
}
