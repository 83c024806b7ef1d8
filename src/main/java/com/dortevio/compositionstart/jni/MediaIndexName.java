/*
 * Pairs one media name, read as text, with the address of its media content.
 */
package com.dortevio.compositionstart.jni;

public class MediaIndexName {
	// 名称内容
	private byte[] name = new byte[0];

	// 音视频内容地址
	private int mediaContentAddr;

	public String getName() {
		return Util.getText(name);
	}

	public int getMediaContentAddr() {
		return mediaContentAddr;
	}
}
