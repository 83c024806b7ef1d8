/*
 * Second-level menu held as three parallel arrays, indexed 0 to count-1: name addresses, names and
 * page index addresses. Only names can be replaced, through setNames.
 */
package com.dortevio.compositionstart.jni;

public class Theme2ndMenuInfo {
	private int count;
	private int[] nameAddrs = new int[0];
	private String[] names = new String[0];
	private int[] pageIndexAddrs = new int[0];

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

	public int[] getPageIndexAddrs() {
		return pageIndexAddrs;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("[Theme2ndMenuInfo][count:" + count + "]");
		// Assumes each non-null array holds at least count entries. The default empty arrays throw
		// on the first pass whenever count is above 0.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[nameAddr:");
			if (nameAddrs != null)
				strBuilder.append(nameAddrs[i]);
			strBuilder.append(",names:");
			if (names != null)
				strBuilder.append(names[i]);
			strBuilder.append(",pageIndexAddrs:");
			if (pageIndexAddrs != null)
				strBuilder.append(pageIndexAddrs[i]);
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}
}
