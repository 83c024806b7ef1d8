/*
 * Read-only header returned by native_getPaperIndexByAddr. It holds a flag, a time, a score, a
 * paper id and a paper type as numbers, plus three int addresses for question info, paper property
 * and game info. No method here resolves those addresses; callers pass them on themselves.
 */
package com.dortevio.xueersi.engine;

public class PaperIndex {

	private byte flag;

	private short time;

	private short score;

	private int addrQuestionInfo;

	private int paperID;

	private int addrPaperProperty;

	private int addrGameInfo;

	/**
	 * Stored as a byte, so it holds only -128 to 127; a value such as 200 written into it would
	 * read back as -56.
	 */
	private byte paperType;

	/**
	 * @return the flag
	 */
	public byte getFlag() {
		return flag;
	}

	/**
	 * @return the time
	 */
	public short getTime() {
		return time;
	}

	/**
	 * @return the score
	 */
	public short getScore() {
		return score;
	}

	/**
	 * @return the addrQuestionInfo
	 */
	public int getAddrQuestionInfo() {
		return addrQuestionInfo;
	}

	/**
	 * @return the paperID
	 */
	public int getPaperID() {
		return paperID;
	}

	/**
	 * @return the addrPaperProperty
	 */
	public int getAddrPaperProperty() {
		return addrPaperProperty;
	}

	/**
	 * @return the addrGameInfo
	 */
	public int getAddrGameInfo() {
		return addrGameInfo;
	}
	
	public byte getPaperType() {
		return paperType;
	}

	@Override
	public String toString() {
		return "PaperIndex [flag=" + flag + ", time=" + time + ", score=" + score + ", addrQuestionInfo=" + addrQuestionInfo + ", paperID="
				+ paperID + ", addrPaperProperty=" + addrPaperProperty + ", addrGameInfo=" + addrGameInfo + ", paperType=" + paperType + "]";
	}

}
