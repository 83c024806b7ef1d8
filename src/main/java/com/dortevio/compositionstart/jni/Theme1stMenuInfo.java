/*
 * Describes a first-level menu as parallel arrays indexed from 0 to count-1. They hold name
 * addresses, names, adv flags, next-menu flags and next-menu addresses. Only names can be replaced
 * from outside, through setNames. The other getters return the arrays themselves, not copies.
 */
package com.dortevio.compositionstart.jni;

public class Theme1stMenuInfo {
	private int count;
	private int[] nameAddrs = new int[0];
	private String[] names = new String[0];
	private byte[] advFlags = new byte[0];
	private byte[] nextMenuFlags = new byte[0];
	private int[] nextMenuAddrs = new int[0];

	public int getCount() {
		return count;
	}

	public int[] getNameAddrs() {
		return nameAddrs;
	}

	/**
	 * Replaces the array reference outright, without copying it or checking its length against
	 * count. A null names array is tolerated by toString, which skips any null array.
	 */
	public void setNames(String[] names) {
		this.names = names;
	}

	public String[] getNames() {
		return names;
	}

	public byte[] getAdvFlags() {
		return advFlags;
	}

	public byte[] getNextMenuFlags() {
		return nextMenuFlags;
	}

	public int[] getNextMenuAddrs() {
		return nextMenuAddrs;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("[Theme1stMenuInfo][count:" + count + "]");
		// Every non-null array must hold at least count entries. With count 3 and a two-entry
		// names array, i reaching 2 throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[nameAddr:");
			if (nameAddrs != null)
				strBuilder.append(nameAddrs[i]);
			strBuilder.append(",names:");
			if (names != null)
				strBuilder.append(names[i]);
			strBuilder.append(",advFlags:");
			if (advFlags != null)
				strBuilder.append(advFlags[i]);
			strBuilder.append(",nextMenuFlags:");
			if (nextMenuFlags != null)
				strBuilder.append(nextMenuFlags[i]);
			strBuilder.append(",nextMenuAddrs:");
			if (nextMenuAddrs != null)
				strBuilder.append(nextMenuAddrs[i]);
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}
}
