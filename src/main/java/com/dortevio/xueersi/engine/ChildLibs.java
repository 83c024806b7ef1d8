/*
 * Stores a flat table of integers: one count followed by twenty-one address and size pairs, each
 * pair named for one section such as extracts, catalog, text, question indexes, cover, video,
 * words and rucksacks. Every field has a plain getter and setter with no checks or derived values,
 * so the class only keeps what a caller puts in and hands it back. toString prints every field in
 * declaration order, which makes a filled instance easy to dump. Fields left unset read as zero,
 * the Java default for int.
 */
package com.dortevio.xueersi.engine;

public class ChildLibs {
	/**
	 * Kept apart from the pairs below; nothing here checks it against how many sections have a
	 * nonzero address or size.
	 */
	private int count;
	/**
	 * From here on each section takes two fields, the addr field first and its size field right
	 * after; they are set and read separately, so a caller filling one section has to set both to
	 * keep them consistent.
	 */
	private int addrSingleExtract;
	private int sizeSingleExtract;
	/**
	 * The double extract pair mirrors the single extract pair, stored separately with no link
	 * between the two.
	 */
	private int addrDoubleExtract;
	private int sizeDoubleExtract;
	/**
	 * The catalog is split into two pairs, one named for structure and one for content, and the
	 * class keeps no link between them.
	 */
	private int addrCataStruct;
	private int sizeCataStruct;
	private int addrCataContent;
	private int sizeCataContent;
	private int addrContent;
	private int sizeContent;
	private int addrText;
	private int sizeText;
	/**
	 * Three index pairs follow for papers, big questions and small questions; each is a separate
	 * pair with no ordering or nesting enforced between them.
	 */
	private int addrPaperIndex;
	private int sizePaperIndex;
	private int addrBigQuestionIndex;
	private int sizeBigQuestionIndex;
	private int addrSmallQuestionIndex;
	private int sizeSmallQuestionIndex;
	private int addrQuestionSet;
	private int sizeQuestionSet;
	private int addrQuestionContent;
	private int sizeQuestionContent;
	private int addrCover;
	private int sizeCover;
	private int addrIntro;
	private int sizeIntro;
	private int addrOther;
	private int sizeOther;
	private int addrLinkContent;
	private int sizeLinkContent;
	/**
	 * Video is split like the catalog, an index pair followed by a content pair.
	 */
	private int addrVideoIndex;
	private int sizeVideoIndex;
	private int addrVideoContent;
	private int sizeVideoContent;
	private int addrWords;
	private int sizeWords;
	/**
	 * The last three pairs cover rucksacks, the intellectual background and a combined rucksack
	 * content section; toString ends with the last of them.
	 */
	private int addrRucksacks;
	private int sizeRucksacks;
	private int addrIntellectualBg;
	private int sizeIntellectualBg;
	private int addrRucksacksIbContent;
	private int sizeRucksacksIbContent;
	/**
	 * Returns 0 until setCount runs, because an int field starts at zero.
	 */
	public int getCount() {
		return count;
	}
	/**
	 * Stores the value as given; a negative or zero count is accepted.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * An unset section reads as address 0 here and size 0 from its size getter, which looks the
	 * same as a section stored with those values.
	 */
	public int getAddrSingleExtract() {
		return addrSingleExtract;
	}
	/**
	 * Like every setter in this class, it overwrites the field without range or consistency
	 * checks.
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
	/**
	 * This plain Content pair is separate from CataContent, QuestionContent, LinkContent and
	 * VideoContent, and none of these getters falls back to another.
	 */
	public int getAddrContent() {
		return addrContent;
	}
	public void setAddrContent(int addrContent) {
		this.addrContent = addrContent;
	}
	public int getSizeContent() {
		return sizeContent;
	}
	public void setSizeContent(int sizeContent) {
		this.sizeContent = sizeContent;
	}
	public int getAddrText() {
		return addrText;
	}
	public void setAddrText(int addrText) {
		this.addrText = addrText;
	}
	public int getSizeText() {
		return sizeText;
	}
	public void setSizeText(int sizeText) {
		this.sizeText = sizeText;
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
	/**
	 * QuestionSet and QuestionContent are two separate pairs; a size stored here says nothing
	 * about the question content size.
	 */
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
	/**
	 * The cover and intro pairs carry no type information; what sits at each address is left to
	 * the caller to interpret.
	 */
	public int getAddrCover() {
		return addrCover;
	}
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
	public void setAddrOther(int addrOther) {
		this.addrOther = addrOther;
	}
	public int getSizeOther() {
		return sizeOther;
	}
	public void setSizeOther(int sizeOther) {
		this.sizeOther = sizeOther;
	}
	/**
	 * Stored like the others; no getter here resolves the address into a link or its content.
	 */
	public int getAddrLinkContent() {
		return addrLinkContent;
	}
	public void setAddrLinkContent(int addrLinkContent) {
		this.addrLinkContent = addrLinkContent;
	}
	public int getSizeLinkContent() {
		return sizeLinkContent;
	}
	public void setSizeLinkContent(int sizeLinkContent) {
		this.sizeLinkContent = sizeLinkContent;
	}
	public int getAddrVideoIndex() {
		return addrVideoIndex;
	}
	public void setAddrVideoIndex(int addrVideoIndex) {
		this.addrVideoIndex = addrVideoIndex;
	}
	public int getSizeVideoIndex() {
		return sizeVideoIndex;
	}
	public void setSizeVideoIndex(int sizeVideoIndex) {
		this.sizeVideoIndex = sizeVideoIndex;
	}
	public int getAddrVideoContent() {
		return addrVideoContent;
	}
	public void setAddrVideoContent(int addrVideoContent) {
		this.addrVideoContent = addrVideoContent;
	}
	public int getSizeVideoContent() {
		return sizeVideoContent;
	}
	public void setSizeVideoContent(int sizeVideoContent) {
		this.sizeVideoContent = sizeVideoContent;
	}
	public int getAddrWords() {
		return addrWords;
	}
	public void setAddrWords(int addrWords) {
		this.addrWords = addrWords;
	}
	public int getSizeWords() {
		return sizeWords;
	}
	public void setSizeWords(int sizeWords) {
		this.sizeWords = sizeWords;
	}
	public int getAddrRucksacks() {
		return addrRucksacks;
	}
	public void setAddrRucksacks(int addrRucksacks) {
		this.addrRucksacks = addrRucksacks;
	}
	public int getSizeRucksacks() {
		return sizeRucksacks;
	}
	public void setSizeRucksacks(int sizeRucksacks) {
		this.sizeRucksacks = sizeRucksacks;
	}
	public int getAddrIntellectualBg() {
		return addrIntellectualBg;
	}
	public void setAddrIntellectualBg(int addrIntellectualBg) {
		this.addrIntellectualBg = addrIntellectualBg;
	}
	public int getSizeIntellectualBg() {
		return sizeIntellectualBg;
	}
	public void setSizeIntellectualBg(int sizeIntellectualBg) {
		this.sizeIntellectualBg = sizeIntellectualBg;
	}
	public int getAddrRucksacksIbContent() {
		return addrRucksacksIbContent;
	}
	public void setAddrRucksacksIbContent(int addrRucksacksIbContent) {
		this.addrRucksacksIbContent = addrRucksacksIbContent;
	}
	public int getSizeRucksacksIbContent() {
		return sizeRucksacksIbContent;
	}
	public void setSizeRucksacksIbContent(int sizeRucksacksIbContent) {
		this.sizeRucksacksIbContent = sizeRucksacksIbContent;
	}
	/**
	 * Concatenates every field as name=value in declaration order inside brackets, so a fresh
	 * instance prints ChildLibs [count=0, addrSingleExtract=0, ...]; a field added to the class
	 * does not appear here unless it is also added to this chain.
	 */
	@Override
	public String toString() {
		return "ChildLibs [count=" + count + ", addrSingleExtract=" + addrSingleExtract + ", sizeSingleExtract="
				+ sizeSingleExtract + ", addrDoubleExtract=" + addrDoubleExtract + ", sizeDoubleExtract="
				+ sizeDoubleExtract + ", addrCataStruct=" + addrCataStruct + ", sizeCataStruct=" + sizeCataStruct
				+ ", addrCataContent=" + addrCataContent + ", sizeCataContent=" + sizeCataContent + ", addrContent="
				+ addrContent + ", sizeContent=" + sizeContent + ", addrText=" + addrText + ", sizeText=" + sizeText
				+ ", addrPaperIndex=" + addrPaperIndex + ", sizePaperIndex=" + sizePaperIndex
				+ ", addrBigQuestionIndex=" + addrBigQuestionIndex + ", sizeBigQuestionIndex=" + sizeBigQuestionIndex
				+ ", addrSmallQuestionIndex=" + addrSmallQuestionIndex + ", sizeSmallQuestionIndex="
				+ sizeSmallQuestionIndex + ", addrQuestionSet=" + addrQuestionSet + ", sizeQuestionSet="
				+ sizeQuestionSet + ", addrQuestionContent=" + addrQuestionContent + ", sizeQuestionContent="
				+ sizeQuestionContent + ", addrCover=" + addrCover + ", sizeCover=" + sizeCover + ", addrIntro="
				+ addrIntro + ", sizeIntro=" + sizeIntro + ", addrOther=" + addrOther + ", sizeOther=" + sizeOther
				+ ", addrLinkContent=" + addrLinkContent + ", sizeLinkContent=" + sizeLinkContent + ", addrVideoIndex="
				+ addrVideoIndex + ", sizeVideoIndex=" + sizeVideoIndex + ", addrVideoContent=" + addrVideoContent
				+ ", sizeVideoContent=" + sizeVideoContent + ", addrWords=" + addrWords + ", sizeWords=" + sizeWords
				+ ", addrRucksacks=" + addrRucksacks + ", sizeRucksacks=" + sizeRucksacks + ", addrIntellectualBg="
				+ addrIntellectualBg + ", sizeIntellectualBg=" + sizeIntellectualBg + ", addrRucksacksIbContent="
				+ addrRucksacksIbContent + ", sizeRucksacksIbContent=" + sizeRucksacksIbContent + "]";
	}
}
