/*
 * Result of native_getLinkContent, bundling an int flag with three typed link records and a raw
 * byte array, all read-only from Java.
 */
package com.dortevio.ttl.engine;

// 链接内容,由flag决定内容
public class LinkContent {
	private int flag;
	private LinkFrameAnimation linkFrameAnimation;
	private LinkPinyinLearn linkPinyinLearn;
	private LinkAnime linkAnime;
	private byte[] content;

	public int getFlag() {
		return flag;
	}

	public byte[] getContent() {
		return content;
	}

	public LinkFrameAnimation getLinkFrameAnimation() {
		return linkFrameAnimation;
	}

	public LinkPinyinLearn getLinkPinyinLearn() {
		return linkPinyinLearn;
	}

	public LinkAnime getLinkAnime() {
		return linkAnime;
	}

	/**
	 * content is not included in this text form.
	 */
	@Override
	public String toString() {
		return "LinkContent [flag=" + getFlag() + ", linkFrameAnimation="
				+ getLinkFrameAnimation() + ", linkPinyinLearn="
				+ getLinkPinyinLearn() + ", linkAnime=" + getLinkAnime() + "]";
	}

}
