/*
 * Holds one area catalogue entry read from the pinyin library: raw GB18030 title bytes plus a list
 * of integer IDs with a stored count. Access goes through getCount, which trusts the stored count
 * only when it matches the array length. When the two disagree, getID returns -1 for every index.
 */
package com.dortevio.learning.pinyin;

import java.util.Arrays;

/**\brief -- 地区目录 */
public class AreaCatalogue {
	
	/** 记录字符串实际长度，len时字节长度 */
	private int len;	
	/** 记录目录标题的字符串 */
	private byte[] pinyinCatalogue;
	/** ID列表的数量 */
	private int count;	
	/** ID列表 */
	private int[] arrayID; 

	public AreaCatalogue(){
		
	}
	
	public AreaCatalogue(AreaCatalogue areaCatalogue){
		// A null source leaves every field at its default.
		if (areaCatalogue != null) {
			this.len = areaCatalogue.getLen();
			this.pinyinCatalogue = PinyinUtil.copyBuffer(areaCatalogue.getPinyinCatalogue());
			this.count = areaCatalogue.getCount();
			this.arrayID = PinyinUtil.copyBuffer(areaCatalogue.getArrayID());
		}
	}
	
	/**
	 * @return 拼音目录名称长度
	 */
	public int getLen() {
		return len;
	}

	/**
	 * @return 拼音目录
	 */
	public byte[] getPinyinCatalogue() {
		return pinyinCatalogue;
	}

	/**
	 * @return 目录下分组数量（配对信息）；与ID列表长度不一致时返回0
	 */
	public int getCount() {
		int len = 0;
		if (arrayID != null) {
			len = arrayID.length;
		}
		
		// With count 3 and two IDs this returns 0. A null arrayID passes only when count is 0.
		return this.count == len ? this.count : 0;
	}
	
	/**
	 * @return 按GB18030编码拼音目录名称
	 */
	public String getCatalogue(){
		return PinyinUtil.getText(pinyinCatalogue);
	}
	
	/**
	 * 获取本子目录的ID
	 * 
	 * @param index
	 *            {@link AreaCatalogue#getCount()}
	 * @return 配对信息，越界时返回-1
	 */
	public int getID(int index){
		// Bounds come from getCount, so a count mismatch puts every index out of range.
		if (index >= 0 && index < getCount()) {
			return arrayID[index]; 
		}
		
		return -1;
	}

	/**
	 * @return 目录下所有项信息（配对信息）
	 */
	public int[] getArrayID() {
		return arrayID;
	}

	@Override
	public String toString() {
		// Prints the stored count field directly, not the checked getCount value.
		return "AreaCatalogue [len=" + len + ", pinyinCatalogue="
				+ getCatalogue() + ", count=" + count + ", arrayID="
				+ Arrays.toString(arrayID) + "]";
	}

	
	
}
