package com.dortevio.middleschoolsync.index;

/**
 * One stored resource (picture, sound, animation...) of the file: its type flag, bytes and
 * offset in the file (used as a unique name).
 */
public class LibOther {
	private short flag;
	private byte[] data;
	private int offset;

	public short getFlag() {
		return flag;
	}

	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}
}
