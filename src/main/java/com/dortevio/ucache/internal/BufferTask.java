/*
 * One reusable 256 KiB byte buffer, together with its fill length, use flag, start position and
 * fileid; init resets all four.
 */
package com.dortevio.ucache.internal;

public class BufferTask {
	/**
	 * 1024 * 256 = 262144 bytes per buffer.
	 */
	public static final int BUFFSIZE = 1024 * 256;
	public byte[] buffer = new byte[BUFFSIZE];
	public int currlen = 0;
	public int iUse;
	public int startpos;
	public int fileid;

	public BufferTask() {
		iUse = 0;
		init();
	}

	public void init() {
		currlen = 0;
		iUse = 0;
		fileid = 0;
		startpos = 0;
	}

}
