/*
 * Read-only description made of a length, a width and height as shorts, and two int addresses, one
 * named for a background and one for content. It is one of the three variant objects that
 * LinkContent can hold.
 */
package com.dortevio.xueersi.engine;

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
	public int getAddrContent() {
		return addrContent;
	}
	@Override
	public String toString() {
		return "LinkAnime [len=" + len + ", width=" + width + ", height="
				+ height + ", addrBg=" + addrBg + ", addrContent="
				+ addrContent + "]";
	}
}
