/*
 * Holds a logo count and address table; getCoverData reads only the first address.
 */
package com.dortevio.synccompositionindex.engine;

public class LogoIndex {
	private short count;
	private int addr[];

	public short getCount() {
		return count;
	}

	public int[] getAddr() {
		return addr;
	}

}
