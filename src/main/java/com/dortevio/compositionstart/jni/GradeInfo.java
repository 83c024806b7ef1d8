/*
 * Holds grade entries as parallel arrays of count entries: name addresses, name strings and
 * first-level main menu addresses. Only names can be replaced after creation, through setNames.
 * toString prints each entry.
 */
package com.dortevio.compositionstart.jni;

public class GradeInfo {
	/*
	 * 年级个数 4B name1stMenuAddrs 地址 4B main1stMenuAddrs1 地址 4B
	 */
	private int count;

	private int[] nameAddrs = new int[0];

	private String[] names = new String[0];

	// main1stMenuAddr 4B
	private int[] main1stMenuAddrs = new int[0];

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

	public int[] getMain1stMenuAddrs() {
		return main1stMenuAddrs;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[GradeInfo]");

		strBuilder.append("[");
		strBuilder.append("count:" + count);
		strBuilder.append("]");
		// Only names is null-checked; nameAddrs and main1stMenuAddrs are indexed directly and must
		// hold count entries.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[");
			strBuilder.append("name:");
			if (null != names) {
				strBuilder.append(names[i]);
				strBuilder.append(",");
			} else {
				strBuilder.append("null");
			}
			strBuilder.append(nameAddrs[i]);
			strBuilder.append(",");
			strBuilder.append(main1stMenuAddrs[i]);
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}
}
