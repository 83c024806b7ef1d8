/*
 * Holds one int count plus twenty paired int fields, where each addr value is matched by a size
 * value with the same suffix. Every paired field is public and also has a plain getter and setter.
 * No method validates, derives or links values: each setter stores its argument as given and each
 * getter returns the stored value, so unset fields read as Java's default 0. toString is the only
 * method that reads every field at once, and it prints them in declaration order.
 */
package com.dortevio.compositionstart.jni;

/**
 * Plain mutable data holder with no declared constructor, so a new instance starts with every
 * field at 0; nothing is synchronized, so sharing one instance across threads needs outside
 * coordination.
 */
public class ChildLibs {
	/**
	 * The only private field; unlike the addr and size fields it can be reached only through
	 * getCount and setCount, and nothing here ties it to how many pairs are filled in.
	 */
	private int count;

	/**
	 * From here each public addr field is immediately followed by its size partner; keep that
	 * pairing when adding a field, and add matching accessors and a toString entry, since toString
	 * lists fields by hand.
	 */
	public int addrSingleExtract;// 单次抽题
	public int sizeSingleExtract;
	public int addrDoubleExtract;// 连续抽题
	public int sizeDoubleExtract;
	public int addrGrade;// 年级
	public int sizeGrade;
	public int addrMain1stMenuInfo;// 一级目录
	public int sizeMain1stMenuInfo;
	public int addrMain2ndMenuInfo;// 二级目录
	public int sizeMain2ndMenuInfo;
	public int addrThemeSearchInfo;// 作文的查询信息
	public int sizeThemeSearchInfo;
	public int addrThemeContentInfo;// 内容
	public int sizeThemeContentInfo;
	public int addrTheme1stMenuInfo;// 作文一级目录
	public int sizeTheme1stMenuInfo;
	public int addrTheme2ndMenuInfo;// 作文二级目录
	public int sizeTheme2ndMenuInfo;
	public int addrPageIndexInfo;// 课文索引内容
	public int sizePageIndexInfo;
	public int addrPageContentInfo;// 课文内容
	public int sizePageContentInfo;
	public int addrGameIndexInfo;// 游戏索引内容
	public int sizeGameIndexInfo;
	public int addrGameContentInfo;// 游戏内容
	public int sizeGameContentInfo;
	public int addrPracticeIndexInfo;// 练习索引内容
	public int sizePracticeIndexInfo;
	public int addrPracticeContentInfo;// 练习内容
	public int sizePracticeContentInfo;

	/**
	 * Second group of five addr/size pairs, declared after the first fifteen pairs and printed
	 * last by toString in this same order.
	 */
	public int addrTextContentIndex ;  //文本的总索引
	public int sizeTextContentIndex ;
	public int addrTextContentInfo ;  //文本的内容
	public int sizeTextContentInfo ;
	public int addrMediaIndexInfo	; // 语音及图片的索引
	public int sizeMediaIndexInfo	;
	public int addrMediaContentInfo ; //语音及图片的内容
	public int sizeMediaContentInfo ;
	/**
	 * Stored like every other pair: two independent ints with no check that either is positive or
	 * that they relate to each other.
	 */
	public int addrTextOriginLength ;  //源文件的文本长度
	public int sizeTextOriginLength ;
	
	/**
	 * Returns the value last given to setCount, or 0 if it was never called.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Stores any int, including zero or negatives, without checking it against the fields that
	 * follow.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Because addrSingleExtract is public, a direct assignment by a caller is seen here exactly as
	 * a setter call would be; the accessors add no copy or bookkeeping.
	 */
	public int getAddrSingleExtract() {
		return addrSingleExtract;
	}

	/**
	 * Updates only this half of the pair; sizeSingleExtract keeps its old value until its own
	 * setter is called.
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

	public int getAddrGrade() {
		return addrGrade;
	}

	public void setAddrGrade(int addrGrade) {
		this.addrGrade = addrGrade;
	}

	public int getSizeGrade() {
		return sizeGrade;
	}

	public void setSizeGrade(int sizeGrade) {
		this.sizeGrade = sizeGrade;
	}

	public int getAddrMain1stMenuInfo() {
		return addrMain1stMenuInfo;
	}

	public void setAddrMain1stMenuInfo(int addrMain1stMenuInfo) {
		this.addrMain1stMenuInfo = addrMain1stMenuInfo;
	}

	public int getSizeMain1stMenuInfo() {
		return sizeMain1stMenuInfo;
	}

	public void setSizeMain1stMenuInfo(int sizeMain1stMenuInfo) {
		this.sizeMain1stMenuInfo = sizeMain1stMenuInfo;
	}

	public int getAddrMain2ndMenuInfo() {
		return addrMain2ndMenuInfo;
	}

	public void setAddrMain2ndMenuInfo(int addrMain2ndMenuInfo) {
		this.addrMain2ndMenuInfo = addrMain2ndMenuInfo;
	}

	public int getSizeMain2ndMenuInfo() {
		return sizeMain2ndMenuInfo;
	}

	public void setSizeMain2ndMenuInfo(int sizeMain2ndMenuInfo) {
		this.sizeMain2ndMenuInfo = sizeMain2ndMenuInfo;
	}

	public int getAddrThemeSearchInfo() {
		return addrThemeSearchInfo;
	}

	public void setAddrThemeSearchInfo(int addrThemeSearchInfo) {
		this.addrThemeSearchInfo = addrThemeSearchInfo;
	}

	public int getSizeThemeSearchInfo() {
		return sizeThemeSearchInfo;
	}

	public void setSizeThemeSearchInfo(int sizeThemeSearchInfo) {
		this.sizeThemeSearchInfo = sizeThemeSearchInfo;
	}

	public int getAddrThemeContentInfo() {
		return addrThemeContentInfo;
	}

	public void setAddrThemeContentInfo(int addrThemeContentInfo) {
		this.addrThemeContentInfo = addrThemeContentInfo;
	}

	public int getSizeThemeContentInfo() {
		return sizeThemeContentInfo;
	}

	public void setSizeThemeContentInfo(int sizeThemeContentInfo) {
		this.sizeThemeContentInfo = sizeThemeContentInfo;
	}

	public int getAddrTheme1stMenuInfo() {
		return addrTheme1stMenuInfo;
	}

	public void setAddrTheme1stMenuInfo(int addrTheme1stMenuInfo) {
		this.addrTheme1stMenuInfo = addrTheme1stMenuInfo;
	}

	public int getSizeTheme1stMenuInfo() {
		return sizeTheme1stMenuInfo;
	}

	public void setSizeTheme1stMenuInfo(int sizeTheme1stMenuInfo) {
		this.sizeTheme1stMenuInfo = sizeTheme1stMenuInfo;
	}

	public int getAddrTheme2ndMenuInfo() {
		return addrTheme2ndMenuInfo;
	}

	public void setAddrTheme2ndMenuInfo(int addrTheme2ndMenuInfo) {
		this.addrTheme2ndMenuInfo = addrTheme2ndMenuInfo;
	}

	public int getSizeTheme2ndMenuInfo() {
		return sizeTheme2ndMenuInfo;
	}

	public void setSizeTheme2ndMenuInfo(int sizeTheme2ndMenuInfo) {
		this.sizeTheme2ndMenuInfo = sizeTheme2ndMenuInfo;
	}

	public int getAddrPageIndexInfo() {
		return addrPageIndexInfo;
	}

	public void setAddrPageIndexInfo(int addrPageIndexInfo) {
		this.addrPageIndexInfo = addrPageIndexInfo;
	}

	public int getSizePageIndexInfo() {
		return sizePageIndexInfo;
	}

	public void setSizePageIndexInfo(int sizePageIndexInfo) {
		this.sizePageIndexInfo = sizePageIndexInfo;
	}

	public int getAddrPageContentInfo() {
		return addrPageContentInfo;
	}

	public void setAddrPageContentInfo(int addrPageContentInfo) {
		this.addrPageContentInfo = addrPageContentInfo;
	}

	public int getSizePageContentInfo() {
		return sizePageContentInfo;
	}

	public void setSizePageContentInfo(int sizePageContentInfo) {
		this.sizePageContentInfo = sizePageContentInfo;
	}

	public int getAddrGameIndexInfo() {
		return addrGameIndexInfo;
	}

	public void setAddrGameIndexInfo(int addrGameIndexInfo) {
		this.addrGameIndexInfo = addrGameIndexInfo;
	}

	public int getSizeGameIndexInfo() {
		return sizeGameIndexInfo;
	}

	public void setSizeGameIndexInfo(int sizeGameIndexInfo) {
		this.sizeGameIndexInfo = sizeGameIndexInfo;
	}

	public int getAddrGameContentInfo() {
		return addrGameContentInfo;
	}

	public void setAddrGameContentInfo(int addrGameContentInfo) {
		this.addrGameContentInfo = addrGameContentInfo;
	}

	public int getSizeGameContentInfo() {
		return sizeGameContentInfo;
	}

	public void setSizeGameContentInfo(int sizeGameContentInfo) {
		this.sizeGameContentInfo = sizeGameContentInfo;
	}

	public int getAddrPracticeIndexInfo() {
		return addrPracticeIndexInfo;
	}

	public void setAddrPracticeIndexInfo(int addrPracticeIndexInfo) {
		this.addrPracticeIndexInfo = addrPracticeIndexInfo;
	}

	public int getSizePracticeIndexInfo() {
		return sizePracticeIndexInfo;
	}

	public void setSizePracticeIndexInfo(int sizePracticeIndexInfo) {
		this.sizePracticeIndexInfo = sizePracticeIndexInfo;
	}

	public int getAddrPracticeContentInfo() {
		return addrPracticeContentInfo;
	}

	public void setAddrPracticeContentInfo(int addrPracticeContentInfo) {
		this.addrPracticeContentInfo = addrPracticeContentInfo;
	}

	public int getSizePracticeContentInfo() {
		return sizePracticeContentInfo;
	}

	public void setSizePracticeContentInfo(int sizePracticeContentInfo) {
		this.sizePracticeContentInfo = sizePracticeContentInfo;
	}


	/**
	 * Accessors for the second group follow the same pattern as the first, one getter and one
	 * setter per field.
	 */
	public int getAddrTextContentIndex() {
		return addrTextContentIndex;
	}

	public void setAddrTextContentIndex(int addrTextContentIndex) {
		this.addrTextContentIndex = addrTextContentIndex;
	}

	public int getSizeTextContentIndex() {
		return sizeTextContentIndex;
	}

	public void setSizeTextContentIndex(int sizeTextContentIndex) {
		this.sizeTextContentIndex = sizeTextContentIndex;
	}

	public int getAddrTextContentInfo() {
		return addrTextContentInfo;
	}

	public void setAddrTextContentInfo(int addrTextContentInfo) {
		this.addrTextContentInfo = addrTextContentInfo;
	}

	public int getSizeTextContentInfo() {
		return sizeTextContentInfo;
	}

	public void setSizeTextContentInfo(int sizeTextContentInfo) {
		this.sizeTextContentInfo = sizeTextContentInfo;
	}

	

	/**
	 * Reads the public field directly; no range check is done, so a negative value set earlier
	 * comes back unchanged.
	 */
	public int getAddrMediaIndexInfo() {
		return addrMediaIndexInfo;
	}

	public void setAddrMediaIndexInfo(int addrMediaIndexInfo) {
		this.addrMediaIndexInfo = addrMediaIndexInfo;
	}

	public int getSizeMediaIndexInfo() {
		return sizeMediaIndexInfo;
	}

	public void setSizeMediaIndexInfo(int sizeMediaIndexInfo) {
		this.sizeMediaIndexInfo = sizeMediaIndexInfo;
	}

	public int getAddrMediaContentInfo() {
		return addrMediaContentInfo;
	}

	public void setAddrMediaContentInfo(int addrMediaContentInfo) {
		this.addrMediaContentInfo = addrMediaContentInfo;
	}

	public int getSizeMediaContentInfo() {
		return sizeMediaContentInfo;
	}

	public void setSizeMediaContentInfo(int sizeMediaContentInfo) {
		this.sizeMediaContentInfo = sizeMediaContentInfo;
	}

	/**
	 * Getter and setter for the last pair declared; toString also ends with this pair.
	 */
	public int getAddrTextOriginLength() {
		return addrTextOriginLength;
	}

	public void setAddrTextOriginLength(int addrTextOriginLength) {
		this.addrTextOriginLength = addrTextOriginLength;
	}

	public int getSizeTextOriginLength() {
		return sizeTextOriginLength;
	}

	/**
	 * Last setter in the class; like the others it returns void, so calls cannot be chained.
	 */
	public void setSizeTextOriginLength(int sizeTextOriginLength) {
		this.sizeTextOriginLength = sizeTextOriginLength;
	}

	/**
	 * Builds one line that lists count first, then all forty addr and size fields as name=value
	 * pairs separated by commas, in declaration order. For example, a fresh instance after
	 * setCount(3) and setAddrGrade(128) prints "ChildLibs [count=3, addrSingleExtract=0,
	 * sizeSingleExtract=0, addrDoubleExtract=0, sizeDoubleExtract=0, addrGrade=128, ..." with
	 * every untouched field shown as 0.
	 */
	@Override
	public String toString() {
		// The labels are string literals, so renaming a field does not update its label here, and
		// a new field is left out until it is added by hand.
		return "ChildLibs [count=" + count + ", addrSingleExtract="
				+ addrSingleExtract + ", sizeSingleExtract=" + sizeSingleExtract
				+ ", addrDoubleExtract=" + addrDoubleExtract
				+ ", sizeDoubleExtract=" + sizeDoubleExtract + ", addrGrade="
				+ addrGrade + ", sizeGrade=" + sizeGrade
				+ ", addrMain1stMenuInfo=" + addrMain1stMenuInfo
				+ ", sizeMain1stMenuInfo=" + sizeMain1stMenuInfo
				+ ", addrMain2ndMenuInfo=" + addrMain2ndMenuInfo
				+ ", sizeMain2ndMenuInfo=" + sizeMain2ndMenuInfo
				+ ", addrThemeSearchInfo=" + addrThemeSearchInfo
				+ ", sizeThemeSearchInfo=" + sizeThemeSearchInfo
				+ ", addrThemeContentInfo=" + addrThemeContentInfo
				+ ", sizeThemeContentInfo=" + sizeThemeContentInfo
				+ ", addrTheme1stMenuInfo=" + addrTheme1stMenuInfo
				+ ", sizeTheme1stMenuInfo=" + sizeTheme1stMenuInfo
				+ ", addrTheme2ndMenuInfo=" + addrTheme2ndMenuInfo
				+ ", sizeTheme2ndMenuInfo=" + sizeTheme2ndMenuInfo
				+ ", addrPageIndexInfo=" + addrPageIndexInfo
				+ ", sizePageIndexInfo=" + sizePageIndexInfo
				+ ", addrPageContentInfo=" + addrPageContentInfo
				+ ", sizePageContentInfo=" + sizePageContentInfo
				+ ", addrGameIndexInfo=" + addrGameIndexInfo
				+ ", sizeGameIndexInfo=" + sizeGameIndexInfo
				+ ", addrGameContentInfo=" + addrGameContentInfo
				+ ", sizeGameContentInfo=" + sizeGameContentInfo
				+ ", addrPracticeIndexInfo=" + addrPracticeIndexInfo
				+ ", sizePracticeIndexInfo=" + sizePracticeIndexInfo
				+ ", addrPracticeContentInfo=" + addrPracticeContentInfo
				+ ", sizePracticeContentInfo=" + sizePracticeContentInfo
				+ ", addrTextContentIndex=" + addrTextContentIndex
				+ ", sizeTextContentIndex=" + sizeTextContentIndex
				+ ", addrTextContentInfo=" + addrTextContentInfo
				+ ", sizeTextContentInfo=" + sizeTextContentInfo
				+ ", addrMediaIndexInfo=" + addrMediaIndexInfo
				+ ", sizeMediaIndexInfo=" + sizeMediaIndexInfo
				+ ", addrMediaContentInfo=" + addrMediaContentInfo
				+ ", sizeMediaContentInfo=" + sizeMediaContentInfo
				+ ", addrTextOriginLength=" + addrTextOriginLength
				+ ", sizeTextOriginLength=" + sizeTextOriginLength + "]";
	}

	

}
