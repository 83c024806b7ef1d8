/*
 * Holds search results as parallel arrays of name addresses, names and first-level menu addresses,
 * read by index below count. Only names can be replaced, through setNames.
 */
package com.dortevio.compositionstart.jni;

public class ThemeSearchInfo {
	private int count;
	private int[] nameAddrs = new int[0];
	private String[] names = new String[0];
	private int[] theme1stMenuAddrs = new int[0];

	public int getCount() {
		return count;
	}

	public int[] getNameAddrs() {
		return nameAddrs;
	}

	/**
	 * Stores the array as given. Its length is not checked against count here; toString only
	 * indexes it later.
	 */
	public void setNames(String[] names) {
		this.names = names;
	}

	public String[] getNames() {
		return names;
	}

	public int[] getTheme1stMenuAddrs() {
		return theme1stMenuAddrs;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("[ThemeSearchInfo][count" + count + "]");
		// Each entry reads index i from all three arrays, so any non-null array shorter than count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[nameAddr:");
			if (nameAddrs != null)
				strBuilder.append(nameAddrs[i]);
			strBuilder.append(",");
			strBuilder.append("name:");
			if (names != null)
				strBuilder.append(names[i]);
			strBuilder.append(",");
			strBuilder.append("themeAddr:");
			if (theme1stMenuAddrs != null)
				strBuilder.append(theme1stMenuAddrs[i]);
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}
}
