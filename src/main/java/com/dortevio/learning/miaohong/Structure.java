/*
 * Plain data holder for one structure record: an id byte, a count byte and an array of
 * StructureItem entries. The count is stored as given and is never compared with the array length.
 * toString prints the items through Arrays.toString.
 */
package com.dortevio.learning.miaohong;

import java.util.Arrays;

public class Structure {

	/** 结构编码 */
	protected byte structureId;
	/** 表示该结构下有多少子项 */
	protected byte count;
	
	protected StructureItem[] arrayItem;

	public byte getStructureId() {
		return structureId;
	}

	public void setStructureId(byte structureId) {
		this.structureId = structureId;
	}

	public byte getCount() {
		return count;
	}

	public void setCount(byte count) {
		this.count = count;
	}

	public StructureItem[] getArrayItem() {
		return arrayItem;
	}

	public void setArrayItem(StructureItem[] arrayItem) {
		this.arrayItem = arrayItem;
	}

	@Override
	public String toString() {
		return "Structure [structureId=" + structureId + ", count=" + count + ", arrayItem=" 
				+ Arrays.toString(arrayItem) + "]";
	}

	
	
}
