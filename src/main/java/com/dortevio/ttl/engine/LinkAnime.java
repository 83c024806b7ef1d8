/*
 * A link animation record carried inside LinkContent, with a length, width, height and two
 * addresses, one for a background and one for content. Only getters are exposed.
 */
package com.dortevio.ttl.engine;

/* 链接动画 */
public class LinkAnime {
	private int len;
	private short width;
	private short height;
	private int addrBg;
	private int addrContent;

	public int getLen() {
		return len;
	}

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}

	public int getAddrBg() {
		return addrBg;
	}
	//动画长度不可知
	public int getAddrContent() {
		return addrContent;
	}

	@Override
	public String toString() {
		return "LinkAnime [len=" + getLen() + ", width=" + getWidth()
				+ ", height=" + getHeight() + ", addrBg=" + getAddrBg()
				+ ", addrContent=" + getAddrContent() + "]";
	}

}
