/*
 * Two int addresses, one for lyrics and one for MP3 audio, read through getLrcAddr and getMp3Addr.
 */
package com.dortevio.xueersi.engine;

public class Mp3Lrc
{
	private int nAddrLrc;
	
	private int nAddrMp3;

	public int getLrcAddr() {
		return nAddrLrc;
	}

	public int getMp3Addr() {
		return nAddrMp3;
	}

	@Override
	public String toString() {
		return "Mp3Lrc [nAddrLrc=" + nAddrLrc + ", nAddrMp3=" + nAddrMp3 + "]";
	}
}
