/*
 * Holds the logo count and the logo entries' addresses relative to the header's logo base.
 */
package com.dortevio.literacy.engine;

public class LogoIndex {

	private short count;
	private int[] addr;
	
	public LogoIndex() {
		super();
	}

	public short getCount() {
		return count;
	}

	public int[] getAddr() {
		return addr;
	}
	
}
