package com.dortevio.middleschoolsync.index;

/**
 * What a margin link of a question points at: plain content bytes, a frame animation or an
 * animation, by link type.
 */
public class LinkContent {
	private byte[] content;
	private LinkFrameAnimation linkFrameAnimation;
	private LinkAnime linkAnime;

	public byte[] getContent() {
		return content;
	}

	public LinkFrameAnimation getLinkFrameAnimation() {
		return linkFrameAnimation;
	}

	public LinkAnime getLinkAnime() {
		return linkAnime;
	}
}
