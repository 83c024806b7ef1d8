package com.dortevio.middleschoolsync.index;

/**
 * An index table of the file (for example the question-id index): a list of addresses.
 */
public class LibIndex {
	private int[] index;

	public int getCount() {
		return index != null ? index.length : 0;
	}

	/**
	 * -1 outside the table.
	 */
	public int getIndex(int i) {
		if (index != null && i >= 0 && i < index.length) {
			return index[i];
		}
		return -1;
	}
}
