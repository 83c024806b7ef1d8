/*
 * Holds a count and two address arrays, as returned by the native book ID index lookup.
 * SyncCompositionIndex.searchCompositionIndex uses the position found by a book ID search to pick
 * an entry from addrCompositionIndex.
 */
package com.dortevio.synccompositionindex.engine;

public class BookIdIndex {
	private int count;
	private int[] addrContent;
	private int[] addrCompositionIndex;
	
	public int getCount() {
		return count;
	}
	/**
	 * Returns -1 instead of throwing when the array is null or the index is outside it; the other
	 * single-element getter below follows the same rule.
	 */
	public int getAddrContent(int index) {
		if(addrContent == null || index < 0 || index >= addrContent.length)
			return -1;
		return addrContent[index];
	}
	public int[] getAddrContent() {
		return addrContent;
	}
	public int[] getAddrCompositionIndex() {
		return addrCompositionIndex;
	}
	public int getAddrCompositionIndex(int index) {
		if(addrCompositionIndex == null || index < 0 || index >= addrCompositionIndex.length)
			return -1;
		return addrCompositionIndex[index];
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAddrContent(int[] addrContent) {
		this.addrContent = addrContent;
	}
	public void setAddrCompositionIndex(int[] addrCompositionIndex) {
		this.addrCompositionIndex = addrCompositionIndex;
	}
}
