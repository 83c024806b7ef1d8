package com.dortevio.synccompositionindex.engine;

/**
 * Holds a count and two address arrays returned by the native composition index lookup.
 * SyncCompositionIndex.getCompositionIndexByAddr shifts each non-negative addrInfo entry by the
 * caller's relative address before returning it. The single-element getters return -1 for a null
 * array or an index outside it.
 */
public class CompositionIndex {
	private int count;
	private int[] addrIndex;
	private int[] addrInfo;
	
	public int getCount() {
		return count;
	}
	public int getAddrIndex(int index) {
		if(addrIndex == null || index < 0 || index >= addrIndex.length)
			return -1;
		return addrIndex[index];
	}
	public int[] getAddrIndex() {
		return addrIndex;
	}
	public int[] getAddrInfo() {
		return addrInfo;
	}
	public int getAddrInfo(int index) {
		if(addrInfo == null || index < 0 || index >= addrInfo.length)
			return -1;
		return addrInfo[index];
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAddrIndex(int[] addrIndex) {
		this.addrIndex = addrIndex;
	}
	public void setAddrInfo(int[] addrInfo) {
		this.addrInfo = addrInfo;
	}
}
