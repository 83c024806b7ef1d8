/*
 * Plain holder for a count and a set of int address/size pairs, one pair per section. Each getter
 * and setter reads or writes its field directly. There is no validation, so negative, zero or
 * overlapping values are stored as given. Each address field goes with the size field named after
 * the same section, and a caller filling one should fill the other. Because all values are ints,
 * any address or size beyond Integer.MAX_VALUE cannot be held without wrapping to a negative
 * number.
 */
package com.dortevio.ttl.engine;

public class ChildLibs {

	/**
	 * Stored as given; nothing here ties it to the number of sections.
	 */
	private int count;
	
	/**
	 * Paired with sizeSingleExtract below; both default to 0 until set.
	 */
	private int addrSingleExtract;

	private int sizeSingleExtract;
	
	/**
	 * Paired with sizeDoubleExtract.
	 */
	private int addrDoubleExtract;
	
	private int sizeDoubleExtract;
	
	/**
	 * Paired with sizeCataStruct; the catalogue structure and catalogue content have separate
	 * pairs.
	 */
	private int addrCataStruct;
	
	private int sizeCataStruct;
	
	private int addrCataContent;
	
	private int sizeCataContent;
	
	/**
	 * Paired with sizeContent.
	 */
	private int addrContent;
	
	private int sizeContent;
	
	/**
	 * Paired with sizePaperIndex.
	 */
	private int addrPaperIndex;
	
	private int sizePaperIndex;
	
	/**
	 * Paired with sizeBigQuestionIndex.
	 */
	private int addrBigQuestionIndex;
	
	private int sizeBigQuestionIndex;
	
	/**
	 * Paired with sizeSmallQuestionIndex.
	 */
	private int addrSmallQuestionIndex;
	
	private int sizeSmallQuestionIndex;
	
	/**
	 * Paired with sizeQuestionSet.
	 */
	private int addrQuestionSet;
	
	private int sizeQuestionSet;
	
	/**
	 * Paired with sizeQuestionContent.
	 */
	private int addrQuestionContent;
	
	private int sizeQuestionContent;
	
	/**
	 * Paired with sizeCover.
	 */
	private int addrCover;
	
	private int sizeCover;
	
	/**
	 * Paired with sizeIntro.
	 */
	private int addrIntro;
	
	private int sizeIntro;
	
	/**
	 * Paired with sizeOther.
	 */
	private int addrOther;
	
	private int sizeOther;


	/**
	 * Paired with sizeLinkContent. It is included in toString like every other field.
	 */
	private int addrLinkContent;//链接内容地址

	private int sizeLinkContent;



    public int getCount() {
		return count;
	}

	/**
	 * The value is stored without checks, so zero and negative counts are kept.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getAddrSingleExtract() {
		return addrSingleExtract;
	}

	/**
	 * Setting an address does not touch its size; callers set each half of a pair separately.
	 */
	public void setAddrSingleExtract(int addrSingleExtract) {
		this.addrSingleExtract = addrSingleExtract;
	}

	public int getSizeSingleExtract() {
		return sizeSingleExtract;
	}

	public void setSizeSingleExtract(int sizeSingleExtract) {
		this.sizeSingleExtract = sizeSingleExtract;
	}

	public int getAddrDoubleExtract() {
		return addrDoubleExtract;
	}

	public void setAddrDoubleExtract(int addrDoubleExtract) {
		this.addrDoubleExtract = addrDoubleExtract;
	}

	public int getSizeDoubleExtract() {
		return sizeDoubleExtract;
	}

	public void setSizeDoubleExtract(int sizeDoubleExtract) {
		this.sizeDoubleExtract = sizeDoubleExtract;
	}

	public int getAddrCataStruct() {
		return addrCataStruct;
	}

	/**
	 * The value is stored as given, with no check against sizeCataStruct or any other section.
	 */
	public void setAddrCataStruct(int addrCataStruct) {
		this.addrCataStruct = addrCataStruct;
	}

	public int getSizeCataStruct() {
		return sizeCataStruct;
	}

	public void setSizeCataStruct(int sizeCataStruct) {
		this.sizeCataStruct = sizeCataStruct;
	}

	public int getAddrCataContent() {
		return addrCataContent;
	}

	public void setAddrCataContent(int addrCataContent) {
		this.addrCataContent = addrCataContent;
	}

	public int getSizeCataContent() {
		return sizeCataContent;
	}

	public void setSizeCataContent(int sizeCataContent) {
		this.sizeCataContent = sizeCataContent;
	}

	public int getAddrContent() {
		return addrContent;
	}

	/**
	 * The value is stored as given, with no range check.
	 */
	public void setAddrContent(int addrContent) {
		this.addrContent = addrContent;
	}

	public int getSizeContent() {
		return sizeContent;
	}

	public void setSizeContent(int sizeContent) {
		this.sizeContent = sizeContent;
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

	/**
	 * The value is stored as given; nothing checks it against sizeBigQuestionIndex.
	 */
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

	/**
	 * The value is stored as given; overlap with other sections is not checked.
	 */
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

	public int getAddrCover() {
		return addrCover;
	}

	/**
	 * The value is stored as given.
	 */
	public void setAddrCover(int addrCover) {
		this.addrCover = addrCover;
	}

	public int getSizeCover() {
		return sizeCover;
	}

	public void setSizeCover(int sizeCover) {
		this.sizeCover = sizeCover;
	}

	public int getAddrIntro() {
		return addrIntro;
	}

	public void setAddrIntro(int addrIntro) {
		this.addrIntro = addrIntro;
	}

	public int getSizeIntro() {
		return sizeIntro;
	}

	public void setSizeIntro(int sizeIntro) {
		this.sizeIntro = sizeIntro;
	}

	public int getAddrOther() {
		return addrOther;
	}

	/**
	 * The value is stored as given.
	 */
	public void setAddrOther(int addrOther) {
		this.addrOther = addrOther;
	}

	public int getSizeOther() {
		return sizeOther;
	}

	public void setSizeOther(int sizeOther) {
		this.sizeOther = sizeOther;
	}

	public int getAddrLinkContent() {
		return addrLinkContent;
	}

	/**
	 * The value is stored as given; this pair is set and read like the older pairs.
	 */
	public void setAddrLinkContent(int addrLinkContent) {
		this.addrLinkContent = addrLinkContent;
	}

	public int getSizeLinkContent() {
		return sizeLinkContent;
	}

	/**
	 * The value is stored as given; a zero size is kept like any other.
	 */
	public void setSizeLinkContent(int sizeLinkContent) {
		this.sizeLinkContent = sizeLinkContent;
	}

	/**
	 * Lists every field in declaration order as name=value pairs, which makes it easy to compare
	 * against the section table it was filled from.
	 */
	@Override
	public String toString() {
		return "ChildLibs [count=" + count + ", addrSingleExtract="
				+ addrSingleExtract + ", sizeSingleExtract="
				+ sizeSingleExtract + ", addrDoubleExtract="
				+ addrDoubleExtract + ", sizeDoubleExtract="
				+ sizeDoubleExtract + ", addrCataStruct=" + addrCataStruct
				+ ", sizeCataStruct=" + sizeCataStruct + ", addrCataContent="
				+ addrCataContent + ", sizeCataContent=" + sizeCataContent
				+ ", addrContent=" + addrContent + ", sizeContent="
				+ sizeContent + ", addrPaperIndex=" + addrPaperIndex
				+ ", sizePaperIndex=" + sizePaperIndex
				+ ", addrBigQuestionIndex=" + addrBigQuestionIndex
				+ ", sizeBigQuestionIndex=" + sizeBigQuestionIndex
				+ ", addrSmallQuestionIndex=" + addrSmallQuestionIndex
				+ ", sizeSmallQuestionIndex=" + sizeSmallQuestionIndex
				+ ", addrQuestionSet=" + addrQuestionSet + ", sizeQuestionSet="
				+ sizeQuestionSet + ", addrQuestionContent="
				+ addrQuestionContent + ", sizeQuestionContent="
				+ sizeQuestionContent + ", addrCover=" + addrCover
				+ ", sizeCover=" + sizeCover + ", addrIntro=" + addrIntro
				+ ", sizeIntro=" + sizeIntro + ", addrOther=" + addrOther
				+ ", sizeOther=" + sizeOther + ", addrLinkContent="
				+ addrLinkContent + ", sizeLinkContent=" + sizeLinkContent
				+ "]";
	}

}
