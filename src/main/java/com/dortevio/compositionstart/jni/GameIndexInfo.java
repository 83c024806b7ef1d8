/*
 * Holds a count and an array of serial numbers, with bounds-checked access by position.
 */
package com.dortevio.compositionstart.jni;

public class GameIndexInfo {
	private int count;
	private int[] serials;
	
	public GameIndexInfo(){
		// serials starts empty, so getSerials(int) returns -1 for every index until an array is
		// assigned.
		serials = new int[0];
	}
	public int getCount() {
		return count;
	}
	public int getSerials(int index) {
		if(serials != null && index >= 0 && index < serials.length){
			return serials[index];
		}
		return -1;
	}
	public int[] getSerials() {
		return serials;
	}
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[GameIndexInfo]" + "[count:" + count + "]");
		// Walks count entries and indexes serials directly, so count must not exceed
		// serials.length.
		for(int i = 0; i < count; i++){
			strBuilder.append("[serials:");
			if(serials != null){
				strBuilder.append(serials[i]);
			}
			strBuilder.append("]");
		}
		return strBuilder.toString();
	}
	
}
