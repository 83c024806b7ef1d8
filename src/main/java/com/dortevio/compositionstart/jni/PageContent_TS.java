/*
 * Listen-and-speak page content: getType reports TYPE_TS. It holds a background image start and
 * count, plus paraCount pairs of text and sound addresses.
 */
package com.dortevio.compositionstart.jni;

public class PageContent_TS extends PageContentInfo {
	@Override
	public int getType() {
		return TYPE_TS;
	}

	/**
	 * 第一个背景图片数据地址
	 */
	private int blockStartIndex;

	public int getBlockStartIndex() {
		return blockStartIndex;
	}

	public int getBlockCount() {
		return blockCount;
	}

	public int getParaCount() {
		return paraCount;
	}

	public int[] getTextAddrs() {
		return textAddrs;
	}

	public int[] getSoundAddrs() {
		return soundAddrs;
	}

	/**
	 * 背景图片数量
	 */
	private int blockCount;

	/**
	 * 音频内容数量
	 */
	private int paraCount;

	/**
	 * 文本内容地址
	 */
	private int[] textAddrs = new int[0];

	/**
	 * 音频内容地址
	 */
	private int[] soundAddrs = new int[0];

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[PageContent_TS]");
		strBuilder.append("[");
		strBuilder.append("blockStartIndex:" + blockStartIndex + ",");
		strBuilder.append("blockCount:" + blockCount + ",");
		strBuilder.append("paraCount:" + paraCount + "]");
		// Loops over paraCount, so textAddrs and soundAddrs each need that many entries; with
		// paraCount 2 the output ends with two text/sound groups. blockStartIndex and blockCount
		// are only printed, never used as indexes.
		for (int i = 0; i < paraCount; i++) {
			strBuilder.append("[");
			strBuilder.append("textAddrs:");
			if (null != textAddrs) {
				strBuilder.append(textAddrs[i]);
			}
			strBuilder.append(",");
			strBuilder.append("soundAddrs:");
			if (null != soundAddrs) {
				strBuilder.append(soundAddrs[i]);
			}
			strBuilder.append("]");
		}
		return strBuilder.toString();
	}
}
