/*
 * Holds a parent address, a short entry count and parallel per-entry arrays; getters return those
 * array fields themselves.
 */
package com.dortevio.xueersi.engine;

public class CataIndex {

	private int addrParent;

	private short count;

	private byte[] flag;

	private int[] addrContent;

	private int[] addrNext;

	public int getAddrParent() {
		return addrParent;
	}

	public short getCount() {
		return count;
	}

	public byte[] getFlag() {
		return flag;
	}

	public int[] getAddrContent() {
		return addrContent;
	}

	public int[] getAddrNext() {
		return addrNext;
	}

}
