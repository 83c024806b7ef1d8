/*
 * Holds the first-level menu: count entries stored as parallel arrays of name addresses, names,
 * types, next-menu flags and next-menu addresses. Only names and types have setters. toString
 * prints one bracketed group per entry.
 */
package com.dortevio.compositionstart.jni;

public class Main1stMenuInfo {
	/*
	 * 1级目录个数 4B nameAddr1 地址 nextMenuAddr1 地址 4B type1 1B nextMenuFlag1
	 * 1B
	 */

	/**
	 * 1级目录个数
	 */
	private int count;

	private int[] nameAddrs = new int[0];

	private String[] names = new String[0];

	// type 1B
	private byte[] types = new byte[0];

	// nextMenuFlag 1B
	private byte[] nextMenuFlags = new byte[0];

	// nextMenuAddr 4B
	private int[] nextMenuAddrs = new int[0];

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

	public void setTypes(byte[] types) {
		this.types = types;
	}

	public byte[] getTypes() {
		return types;
	}

	/**
	 * Returned as the stored array, so changes made by the caller alter this menu.
	 */
	public byte[] getNextMenuFlags() {
		return nextMenuFlags;
	}

	public int[] getNextMenuAddrs() {
		return nextMenuAddrs;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[Main1stMenuInfo]");

		// Each of the five arrays needs at least count entries. Every array starts empty, so a
		// null here can come from setNames or setTypes.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[");

			strBuilder.append("nameAddr:");
			if (null != nameAddrs) {
				strBuilder.append(nameAddrs[i]);
			}
			strBuilder.append(",");

			strBuilder.append("name:");
			if (null != names) {
				strBuilder.append(names[i]);
			}
			strBuilder.append(",");

			strBuilder.append("type:");
			if (null != types) {
				strBuilder.append(types[i]);
			}
			strBuilder.append(",");

			strBuilder.append("nextMenuFlag:");
			if (null != nextMenuFlags) {
				strBuilder.append(nextMenuFlags[i]);
			}
			strBuilder.append(",");
			strBuilder.append("nextMenuAddrs:");
			if (null != nextMenuAddrs) {
				strBuilder.append(nextMenuAddrs[i]);
			}
			strBuilder.append("]");
		}
		return strBuilder.toString();
	}
}
