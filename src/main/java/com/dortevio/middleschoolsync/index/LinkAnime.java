package com.dortevio.middleschoolsync.index;

/**
 * An animation linked from a question: its size and the addresses of background and content.
 */
public class LinkAnime {
	private short width;
	private short height;
	private int addrBg;
	private int addrContent;

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}

	public int getAddrBg() {
		return addrBg;
	}

	public int getAddrContent() {
		return addrContent;
	}
}
