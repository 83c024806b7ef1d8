/*
 * Plain holder for the section table of a literacy data file: one entry count, plus a start
 * address and a size for each section. Literacy reads one instance from the address stored in the
 * file header. It then adds a caller's relative address to a section's start; for example, a theme
 * record at relative address 24 in a section starting at 1000 is read at 1024. Values are kept as
 * stored, and nothing here checks that addresses and sizes are non-negative or fit the file.
 */
package com.dortevio.literacy.engine;

public class ChildLibs {

	//总个数
	private int count;
	/*阶段对照表及阶段信息*/
	private int addrStageInfo;
	/**
	 * Stage section start, which Literacy uses as the base for both getStageInfo and
	 * getStageNameByAddr.
	 */
	private int sizeStageInfo;
	/*主题表及主题信息*/
	private int addrThemeInfo;
	/**
	 * Theme section start, the shared base for theme records, theme names and theme animation ids.
	 */
	private int sizeThemeInfo;
	/*生字解说索引*/
	private int addrNewWordSort;
	/**
	 * Sort section start, passed to native search together with addrNewWordMain. It is also read
	 * whole as the sort LibIndex, whose entries are addresses relative to the new-word main
	 * section.
	 */
	private int sizeNewWordSort;
	/*生字扩展索引*/
	private int addrNewWordMainIndex;
	/**
	 * Start of the index that getNewWordMainIndex reads as a whole.
	 */
	private int sizeNewWordMainIndex;
	/*生字扩展主体*/
	private int addrNewWordMain;
	/**
	 * Base to which relative new-word addresses are added before a NewWordMain is read.
	 */
	private int sizeNewWordMain;
	/* 词组索引 */
	private int addrPhraseInfo;
	/**
	 * Base for relative phrase-info lookups.
	 */
	private int sizePhraseInfo;
	/* 词组索引列表 */
	private int addrPhraseIndex;
	/**
	 * Start of the phrase index that getPhraseIndex reads as a whole.
	 */
	private int sizePhraseIndex;
	/* 词组内容  */
	private int addrPhraseContent;
	/**
	 * Base for relative phrase-content lookups.
	 */
	private int sizePhraseContent;
	/* 例句索引 */
	private int addrExampleInfo;
	/**
	 * Base for relative example-info lookups, each of which returns a LibIndex.
	 */
	private int sizeExampleInfo;
	/* 例句内容  */
	private int addrExampleContent;
	/**
	 * Base for relative example-content lookups.
	 */
	private int sizeExampleContent;
	/*Other 资源*/
	private int addrOther;
	/**
	 * Base for relative lookups of LibOther resource records.
	 */
	private int sizeOther;
	
	
	/**
	 * Every field stays zero until its setter is called.
	 */
	public ChildLibs() {
		super();
	}
	public int getCount() {
		return count;
	}
	public int getAddrStageInfo() {
		return addrStageInfo;
	}
	public int getSizeStageInfo() {
		return sizeStageInfo;
	}
	public int getAddrThemeInfo() {
		return addrThemeInfo;
	}
	public int getSizeThemeInfo() {
		return sizeThemeInfo;
	}
	public int getAddrNewWordSort() {
		return addrNewWordSort;
	}
	public int getSizeNewWordSort() {
		return sizeNewWordSort;
	}
	public int getAddrNewWordMainIndex() {
		return addrNewWordMainIndex;
	}
	public int getSizeNewWordMainIndex() {
		return sizeNewWordMainIndex;
	}
	public int getAddrNewWordMain() {
		return addrNewWordMain;
	}
	public int getSizeNewWordMain() {
		return sizeNewWordMain;
	}
	public int getAddrPhraseInfo() {
		return addrPhraseInfo;
	}
	public int getSizePhraseInfo() {
		return sizePhraseInfo;
	}
	public int getAddrPhraseIndex() {
		return addrPhraseIndex;
	}
	public int getSizePhraseIndex() {
		return sizePhraseIndex;
	}
	public int getAddrPhraseContent() {
		return addrPhraseContent;
	}
	public int getSizePhraseContent() {
		return sizePhraseContent;
	}
	public int getAddrExampleInfo() {
		return addrExampleInfo;
	}
	public int getSizeExampleInfo() {
		return sizeExampleInfo;
	}
	public int getAddrExampleContent() {
		return addrExampleContent;
	}
	public int getSizeExampleContent() {
		return sizeExampleContent;
	}
	public int getAddrOther() {
		return addrOther;
	}
	public int getSizeOther() {
		return sizeOther;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAddrStageInfo(int addrStageInfo) {
		this.addrStageInfo = addrStageInfo;
	}
	public void setSizeStageInfo(int sizeStageInfo) {
		this.sizeStageInfo = sizeStageInfo;
	}
	public void setAddrThemeInfo(int addrThemeInfo) {
		this.addrThemeInfo = addrThemeInfo;
	}
	public void setSizeThemeInfo(int sizeThemeInfo) {
		this.sizeThemeInfo = sizeThemeInfo;
	}
	public void setAddrNewWordSort(int addrNewWordSort) {
		this.addrNewWordSort = addrNewWordSort;
	}
	public void setSizeNewWordSort(int sizeNewWordSort) {
		this.sizeNewWordSort = sizeNewWordSort;
	}
	public void setAddrNewWordMainIndex(int addrNewWordMainIndex) {
		this.addrNewWordMainIndex = addrNewWordMainIndex;
	}
	public void setSizeNewWordMainIndex(int sizeNewWordMainIndex) {
		this.sizeNewWordMainIndex = sizeNewWordMainIndex;
	}
	public void setAddrNewWordMain(int addrNewWordMain) {
		this.addrNewWordMain = addrNewWordMain;
	}
	public void setSizeNewWordMain(int sizeNewWordMain) {
		this.sizeNewWordMain = sizeNewWordMain;
	}
	public void setAddrPhraseInfo(int addrPhraseInfo) {
		this.addrPhraseInfo = addrPhraseInfo;
	}
	public void setSizePhraseInfo(int sizePhraseInfo) {
		this.sizePhraseInfo = sizePhraseInfo;
	}
	public void setAddrPhraseIndex(int addrPhraseIndex) {
		this.addrPhraseIndex = addrPhraseIndex;
	}
	public void setSizePhraseIndex(int sizePhraseIndex) {
		this.sizePhraseIndex = sizePhraseIndex;
	}
	public void setAddrPhraseContent(int addrPhraseContent) {
		this.addrPhraseContent = addrPhraseContent;
	}
	public void setSizePhraseContent(int sizePhraseContent) {
		this.sizePhraseContent = sizePhraseContent;
	}
	public void setAddrExampleInfo(int addrExampleInfo) {
		this.addrExampleInfo = addrExampleInfo;
	}
	public void setSizeExampleInfo(int sizeExampleInfo) {
		this.sizeExampleInfo = sizeExampleInfo;
	}
	public void setAddrExampleContent(int addrExampleContent) {
		this.addrExampleContent = addrExampleContent;
	}
	public void setSizeExampleContent(int sizeExampleContent) {
		this.sizeExampleContent = sizeExampleContent;
	}
	public void setAddrOther(int addrOther) {
		this.addrOther = addrOther;
	}
	public void setSizeOther(int sizeOther) {
		this.sizeOther = sizeOther;
	}
	/**
	 * Lists every field in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "ChildLibs [count=" + count + ", addrStageInfo=" + addrStageInfo
				+ ", sizeStageInfo=" + sizeStageInfo + ", addrThemeInfo="
				+ addrThemeInfo + ", sizeThemeInfo=" + sizeThemeInfo
				+ ", addrNewWordSort=" + addrNewWordSort
				+ ", sizeNewWordSort=" + sizeNewWordSort
				+ ", addrNewWordMainIndex=" + addrNewWordMainIndex
				+ ", sizeNewWordMainIndex=" + sizeNewWordMainIndex
				+ ", addrNewWordMain=" + addrNewWordMain + ", sizeNewWordMain="
				+ sizeNewWordMain + ", addrPhraseInfo=" + addrPhraseInfo
				+ ", sizePhraseInfo=" + sizePhraseInfo + ", addrPhraseIndex="
				+ addrPhraseIndex + ", sizePhraseIndex=" + sizePhraseIndex
				+ ", addrPhraseContent=" + addrPhraseContent
				+ ", sizePhraseContent=" + sizePhraseContent
				+ ", addrExampleInfo=" + addrExampleInfo
				+ ", sizeExampleInfo=" + sizeExampleInfo
				+ ", addrExampleContent=" + addrExampleContent
				+ ", sizeExampleContent=" + sizeExampleContent + ", addrOther="
				+ addrOther + ", sizeOther=" + sizeOther + "]";
	}
	
}
