package com.dortevio.synccompositionindex.engine;

/**
 * Where the logo picture lies in the data file (filled by the native engine).
 */
public class LogoContent {

	private int offset;
	private int size;

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}

	@Override
	public String toString() {
		return "LogoContent [offset=" + offset + ", size=" + size + "]";
	}
}
