/*
 * Extends PageContent_TS with a comment text address, a comment sound address and a text word
 * count, and reports the fixed type code 67. Nothing in the class writes these three fields after
 * their zero defaults. toString joins them with the inherited block and paragraph values into one
 * debug string.
 */
package com.dortevio.compositionstart.jni;

public class PageContent_TSC extends PageContent_TS {
	private int commentTextAddr;
	private int commentSoundAddr;
	private int textWordCount;
	
	@Override
	public int getType() {
		return 67;
	}

	/**
	 * 获取评语内容地址
	 */
	public int getCommentTextAddr() {
		return commentTextAddr;
	}

	/**
	 * 获取评语语音地址
	 */
	public int getCommentSoundAddr() {
		return commentSoundAddr;
	}

	/**
	 * 获取正文字数
	 */
	public int getTextWordCount() {
		return textWordCount;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append("[PageContent_TSC]");
		strBuilder.append("[blockStartIndex:" + getBlockStartIndex() + ",");
		strBuilder.append("blockCount:" + getBlockCount() + ",");
		strBuilder.append("paraCount:" + getParaCount() + ",");
		strBuilder.append("commentTextAddr:" + commentTextAddr + ",");
		strBuilder.append("commentSoundAddr:" + commentSoundAddr + ",");
		strBuilder.append("textWordCount:" + textWordCount + "]");

		// One bracketed entry per paragraph. Each non-null inherited address array must hold at
		// least getParaCount() entries, or indexing throws ArrayIndexOutOfBoundsException. A null
		// array leaves its slot empty.
		for (int i = 0; i < getParaCount(); i++) {
			strBuilder.append("[textAddrs:");
			if (getTextAddrs() != null) 
				strBuilder.append(getTextAddrs()[i]);
			strBuilder.append(",soundAddrs:");
			if (getSoundAddrs() != null)
				strBuilder.append(getSoundAddrs()[i]);
			strBuilder.append("]");
		}
			
		return strBuilder.toString();
	}
}
