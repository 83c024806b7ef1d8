/*
 * Holds a short count with parallel type and index arrays, read through getters and printed by
 * toString; nothing in this class assigns the fields.
 */
package com.dortevio.ttl.engine;

import java.util.Arrays;

public class QuestionSetInfo {
	private short count;
	private byte[] type;
	private int[] index;
	
	/**
	 * @return the count
	 */
	public short getCount() {
		return count;
	}
	/**
	 * @return the type
	 */
	public byte[] getType() {
		return type;
	}
	/**
	 * @return the index
	 */
	public int[] getIndex() {
		return index;
	}
	@Override
	public String toString() {
		// Arrays.toString prints "null" for an unset array, so an empty instance prints count=0,
		// type=null, index=null.
		return "QuestionSetInfo [count=" + count + ", type="
				+ Arrays.toString(type) + ", index=" + Arrays.toString(index)
				+ "]";
	}
}
