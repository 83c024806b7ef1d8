/*
 * Paper index entry returned by EveryDayPractice.getPaperIndexByAddr. It holds a flag, time,
 * score, id, type and three addresses. It has only getters, so its values come solely from the
 * native reader.
 */
package com.dortevio.ttl.engine;

public class PaperIndex {
	private byte flag;//标志
	private short time;
	private short score;
	private int addrQuestionInfo;//试卷内容
	private int paperID;
	private int addrPaperProperty;//试卷分类属性;
	private int addrGameInfo;//扩展信息 ;
	private byte paperType;//试卷类型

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

	public int getAddrGameInfo() {
		return addrGameInfo;
	}

	public byte getPaperType() {
		return paperType;
	}

	/**
	 * All eight fields appear in this text form.
	 */
	@Override
	public String toString() {
		return "PaperIndex [flag=" + getFlag() + ", time=" + getTime()
				+ ", score=" + getScore() + ", addrQuestionInfo="
				+ getAddrQuestionInfo() + ", paperID=" + getPaperID()
				+ ", addrPaperProperty=" + getAddrPaperProperty()
				+ ", addrGameInfo=" + getAddrGameInfo() + ", paperType="
				+ getPaperType() + "]";
	}

}
