/*
 * Read-only record of one paper's flag, time, score, question info address, ID and property
 * address. Every field starts at zero, and nothing in the class changes them.
 */
package com.dortevio.compositionstart.jni;

public class PaperIndex {
	private byte flag;                   
	/**
	 * time and score are shorts, so they can only hold values from -32768 to 32767.
	 */
	private short time;                  
	private short score;                 
	private int addrQuestionInfo;        
	private int paperID;                 
	private int addrPaperProperty;       
	
	public PaperIndex()
	{}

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
		return "PaperIndex [flag=" + flag + ", time=" + time + ", score=" + score
				+ ", addrQuestionInfo=" + addrQuestionInfo + ", paperID=" + paperID
				+ ", addrPaperProperty=" + addrPaperProperty + "]";
	}
	
	
}
