/*
 * Mutable holder for a paper count and six address-and-size pairs. The pairs cover the paper total
 * index, paper index, big question index, small question index, question set and question content.
 * Each value is set and read on its own through its own setter and getter. The class never checks
 * that a size fits its address, that regions stay apart, or that values are non-negative. toString
 * prints every field in declaration order.
 */
package com.dortevio.compositionstart.jni;

public class QuestionChildLibs {
	private int count;//试卷总数
	/**
	 * Each addr field pairs with the size field declared right after it. Keep both in step when
	 * changing either, since nothing here ties them together.
	 */
	private int addrPaperTotalIndex;
	private int sizePaperTotalIndex;
	private int addrPaperIndex;
	private int sizePaperIndex;
	private int addrBigQuestionIndex;
	private int sizeBigQuestionIndex;
	private int addrSmallQuestionIndex;// 小题指针库
	private int sizeSmallQuestionIndex; // 小题指针库
	private int addrQuestionSet;
	private int sizeQuestionSet;
	private int addrQuestionContent;
	private int sizeQuestionContent;
	
	/**
	 * The explicit no-arg constructor leaves every field at 0, so an unset pair reads as address 0
	 * with size 0.
	 */
	public QuestionChildLibs()
	{}

	public int getCount() {
		return count;
	}

	/**
	 * Setters store the value exactly as given, so a negative count or size is accepted unchanged.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getAddrPaperTotalIndex() {
		return addrPaperTotalIndex;
	}

	public void setAddrPaperTotalIndex(int addrPaperTotalIndex) {
		this.addrPaperTotalIndex = addrPaperTotalIndex;
	}

	public int getSizePaperTotalIndex() {
		return sizePaperTotalIndex;
	}

	public void setSizePaperTotalIndex(int sizePaperTotalIndex) {
		this.sizePaperTotalIndex = sizePaperTotalIndex;
	}

	public int getAddrPaperIndex() {
		return addrPaperIndex;
	}

	public void setAddrPaperIndex(int addrPaperIndex) {
		this.addrPaperIndex = addrPaperIndex;
	}

	public int getSizePaperIndex() {
		return sizePaperIndex;
	}

	public void setSizePaperIndex(int sizePaperIndex) {
		this.sizePaperIndex = sizePaperIndex;
	}

	public int getAddrBigQuestionIndex() {
		return addrBigQuestionIndex;
	}

	public void setAddrBigQuestionIndex(int addrBigQuestionIndex) {
		this.addrBigQuestionIndex = addrBigQuestionIndex;
	}

	public int getSizeBigQuestionIndex() {
		return sizeBigQuestionIndex;
	}

	public void setSizeBigQuestionIndex(int sizeBigQuestionIndex) {
		this.sizeBigQuestionIndex = sizeBigQuestionIndex;
	}

	public int getAddrSmallQuestionIndex() {
		return addrSmallQuestionIndex;
	}

	public void setAddrSmallQuestionIndex(int addrSmallQuestionIndex) {
		this.addrSmallQuestionIndex = addrSmallQuestionIndex;
	}

	public int getSizeSmallQuestionIndex() {
		return sizeSmallQuestionIndex;
	}

	public void setSizeSmallQuestionIndex(int sizeSmallQuestionIndex) {
		this.sizeSmallQuestionIndex = sizeSmallQuestionIndex;
	}

	public int getAddrQuestionSet() {
		return addrQuestionSet;
	}

	public void setAddrQuestionSet(int addrQuestionSet) {
		this.addrQuestionSet = addrQuestionSet;
	}

	public int getSizeQuestionSet() {
		return sizeQuestionSet;
	}

	public void setSizeQuestionSet(int sizeQuestionSet) {
		this.sizeQuestionSet = sizeQuestionSet;
	}

	public int getAddrQuestionContent() {
		return addrQuestionContent;
	}

	public void setAddrQuestionContent(int addrQuestionContent) {
		this.addrQuestionContent = addrQuestionContent;
	}

	public int getSizeQuestionContent() {
		return sizeQuestionContent;
	}

	public void setSizeQuestionContent(int sizeQuestionContent) {
		this.sizeQuestionContent = sizeQuestionContent;
	}

	@Override
	public String toString() {
		// The string is built by hand, so a new field needs its own entry here to appear in the
		// output.
		return "QuestionChildLibs [count=" + count + ", addrPaperTotalIndex="
				+ addrPaperTotalIndex + ", sizePaperTotalIndex="
				+ sizePaperTotalIndex + ", addrPaperIndex=" + addrPaperIndex
				+ ", sizePaperIndex=" + sizePaperIndex + ", addrBigQuestionIndex="
				+ addrBigQuestionIndex + ", sizeBigQuestionIndex="
				+ sizeBigQuestionIndex + ", addrSmallQuestionIndex="
				+ addrSmallQuestionIndex + ", sizeSmallQuestionIndex="
				+ sizeSmallQuestionIndex + ", addrQuestionSet=" + addrQuestionSet
				+ ", sizeQuestionSet=" + sizeQuestionSet + ", addrQuestionContent="
				+ addrQuestionContent + ", sizeQuestionContent=" + sizeQuestionContent
				+ "]";
	}
	
}
