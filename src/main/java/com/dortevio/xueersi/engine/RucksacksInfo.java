/*
 * Holds a short count and an int address array. getAddrRucksacks(int) returns -1 instead of
 * throwing for a negative index, an index past the end or a null array; for example, index 5 on a
 * 5-element array gives -1. The setter replaces the array but leaves mRucksacksCount unchanged, so
 * the two can disagree.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class RucksacksInfo {
	private short mRucksacksCount;
	private int []addrRucksacks;
	public short getRucksacksCount() {
		return mRucksacksCount;
	}
	public int getAddrRucksacks(int index) {
		if(index >=0 && addrRucksacks != null && index < addrRucksacks.length){
			return addrRucksacks[index];
		}
		return -1;
	}
	public int []getAddrRucksacks() {
		return addrRucksacks;
	}
	public void setAddrRucksacks(int []newAddrRucksacks) {
		addrRucksacks = newAddrRucksacks; 
	}
	@Override
	public String toString() {
		return "RucksacksInfo [mRucksacksCount=" + mRucksacksCount
				+ ", addrRucksacks=" + Arrays.toString(addrRucksacks) + "]";
	}
}
