/*
 * Carries a flag byte, a time and a score as shorts, a paper ID and two int addresses, and exposes
 * them only through getters and toString. The class declares no setter or constructor that assigns
 * them.
 */
package com.dortevio.middleschoolsync.index;

public class PaperIndex {
	private byte flag;
	private short time;
	private short score;
	private int addrQuestionInfo;
	private int paperID;
	private int addrPaperProperty;

	public byte getFlag() {
		return flag;
	}

	public short getTime() {
		return time;
	}

	public short getScore() {
		return score;
	}

	public int getAddrQuestionInfo() {
		return addrQuestionInfo;
	}

	public int getPaperID() {
		return paperID;
	}

	public int getAddrPaperProperty() {
		return addrPaperProperty;
	}

	@Override
	public String toString() {
		return "PaperIndex [flag=" + flag + ", time=" + time + ", score="
				+ score + ", addrQuestionInfo=" + addrQuestionInfo
				+ ", paperID=" + paperID + ", addrPaperProperty="
				+ addrPaperProperty + "]";
	}

}
