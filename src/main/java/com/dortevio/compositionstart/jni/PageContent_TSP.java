/*
 * Extends PageContent_TS with one picture address per paragraph and reports type code 66. toString
 * lists each picture address beside the inherited text and sound addresses.
 */
package com.dortevio.compositionstart.jni;

public class PageContent_TSP extends PageContent_TS {
	/**
	 * Starts as an empty array, and nothing in the class replaces it. getPicAddrs returns this
	 * same array, so callers can change its contents in place.
	 */
	private int[] picAddrs = new int[0];

	@Override
	public int getType() {
		return 66;
	}
	
	/**
	 * 获取图片地址
	 */
	public int[] getPicAddrs() {
		return picAddrs;
	}
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append("[PageContent_TSP]");
		strBuilder.append("[blockStartIndex:" + getBlockStartIndex() + ",");
		strBuilder.append("blockCount:" + getBlockCount() + ",");
		strBuilder.append("paraCount:" + getParaCount() + "]");

		// picAddrs is also indexed by paragraph. With paraCount 2 and the default empty picAddrs,
		// the first pass throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < getParaCount(); i++) {
			strBuilder.append("[textAddrs:");
			if (getTextAddrs() != null)
				strBuilder.append(getTextAddrs()[i]);
			strBuilder.append(",soundAddrs:");
			if (getSoundAddrs() != null)
				strBuilder.append(getSoundAddrs()[i]);
			strBuilder.append(",picAddrs:");
			if(picAddrs != null)
			    strBuilder.append(picAddrs[i]);
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}

}
