/*
 * Holds the second-level menu: count entries as parallel arrays of name addresses, names and theme
 * addresses, with setNames the only setter. toString prints a count group, then three bracketed
 * groups per entry.
 */
package com.dortevio.compositionstart.jni;

public class Main2ndMenuInfo {
	/*
	 * 2级目录个数 4B nameAddr1 地址 4B main1stMenuAddr 地址 4B
	 */

	/**
	 * 2级目录个数
	 */
	private int count;

	// nameAddr 4B
	private int[] nameAddrs = new int[0];

	private String[] names = new String[0];

	/*
	 * 3级列表地址或者是
	 * 
	 * 主题编号 4B
	 */
	private int[] themeAddrs = new int[0];

	public int getCount() {
		return count;
	}

	public int[] getNameAddrs() {
		return nameAddrs;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public String[] getNames() {
		return names;
	}

	public int[] getThemeAddrs() {
		return themeAddrs;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[Main2ndMenuInfo]");
		strBuilder.append("[");
		strBuilder.append("count" + count);
		strBuilder.append("]");
		// Indexes all three arrays up to count, so each needs at least count entries; with count 2
		// the output carries six groups after the count.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[");
			strBuilder.append("nameAddr:");
			if (null != nameAddrs) {
				strBuilder.append(nameAddrs[i]);
			}
			strBuilder.append("]");
			strBuilder.append("[");
			strBuilder.append("name:");
			if (null != names) {
				strBuilder.append(names[i]);
			}
			strBuilder.append("]");
			strBuilder.append("[");
			strBuilder.append("themeAddr:");
			if (null != themeAddrs) {
				strBuilder.append(themeAddrs[i]);
			}
			strBuilder.append("]");
		}
		return strBuilder.toString();
	}
}
