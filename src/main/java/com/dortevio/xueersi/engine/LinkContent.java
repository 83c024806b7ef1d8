/*
 * Result of native_getLinkContent: an int flag, raw content bytes and three variant objects for
 * frame animation, pinyin learning and anime. Any variant that was never assigned stays null, so
 * callers must check before use.
 */
package com.dortevio.xueersi.engine;

public class LinkContent {
	
	private int flag;
	private byte[] content;
	
	private LinkFrameAnimation linkFrameAnimation;
	private LinkPinyinLearn linkPinyinLearn;
	private LinkAnime linkAnime;
	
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
	 * Omits the content bytes and prints null for any variant that is unset.
	 */
	@Override
	public String toString() {
		return "LinkContent [flag=" + flag + ", linkFrameAnimation="
				+ linkFrameAnimation + ", linkPinyinLearn=" + linkPinyinLearn
				+ ", linkAnime=" + linkAnime + "]";
	}
}
