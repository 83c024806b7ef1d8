/*
 * Records where each sub-library sits in the resource file: address and size pairs for the book ID
 * query table, the sync composition index and the video index, plus a count. SyncCompositionIndex
 * reads it at construction from the header's child-library address. It then uses these addresses
 * as bases that it adds to the relative offsets callers pass to its lookups.
 */
package com.dortevio.synccompositionindex.engine;

public class ChildLibs {
	private int count;
	
	/**
	 * Base for book ID lookups; getBookIdIndex, getBookIdByAddr and searchBookId all start from
	 * this address.
	 */
	private int addrBookIdQuery;
	private int sizeBookIdQuery;
	
	/**
	 * Base that composition index and link theme lookups add to the caller's relative address.
	 */
	private int addrSyncCompositionIndex;
	private int sizeSyncCompositionIndex;
	
	/**
	 * A negative value makes SyncCompositionIndex skip loading the video index, so its video,
	 * picture, tag and media lookups all return null.
	 */
	private int addrVideoIndex;
	private int sizeVideoIndex;
	
	public int getCount() {
		return count;
	}
	public int getAddrBookIdQuery() {
		return addrBookIdQuery;
	}
	public int getSizeBookIdQuery() {
		return sizeBookIdQuery;
	}
	public int getAddrSyncCompositionIndex() {
		return addrSyncCompositionIndex;
	}
	public int getSizeSyncCompositionIndex() {
		return sizeSyncCompositionIndex;
	}
	public int getAddrVideoIndex() {
		return addrVideoIndex;
	}
	public int getSizeVideoIndex() {
		return sizeVideoIndex;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAddrBookIdQuery(int addrBookIdQuery) {
		this.addrBookIdQuery = addrBookIdQuery;
	}
	public void setSizeBookIdQuery(int sizeBookIdQuery) {
		this.sizeBookIdQuery = sizeBookIdQuery;
	}
	public void setAddrSyncCompositionIndex(int addrSyncCompositionIndex) {
		this.addrSyncCompositionIndex = addrSyncCompositionIndex;
	}
	public void setSizeSyncCompositionIndex(int sizeSyncCompositionIndex) {
		this.sizeSyncCompositionIndex = sizeSyncCompositionIndex;
	}
	public void setAddrVideoIndex(int addrVideoIndex) {
		this.addrVideoIndex = addrVideoIndex;
	}
	public void setSizeVideoIndex(int sizeVideoIndex) {
		this.sizeVideoIndex = sizeVideoIndex;
	}
	@Override
	public String toString() {
		return "ChildLibs [count=" + count + ", addrBookIdQuery="
				+ addrBookIdQuery + ", sizeBookIdQuery=" + sizeBookIdQuery
				+ ", addrSyncCompositionIndex=" + addrSyncCompositionIndex
				+ ", sizeSyncCompositionIndex=" + sizeSyncCompositionIndex
				+ ", addrVideoIndex=" + addrVideoIndex + ", sizeVideoIndex="
				+ sizeVideoIndex + "]";
	}
	
}
