/*
 * Holds the start addresses of the tag index, tag info, media and picture areas.
 * SyncCompositionIndex receives them relative to the video index, replaces each with that value
 * plus the video index address, and then adds callers' relative offsets to them.
 */
package com.dortevio.synccompositionindex.engine;

public class VideoIndex {
	private int addrTagIndex;
	private int addrTagInfo;
	private int addrMedia;
	private int addrPic;
	
	public int getAddrTagIndex() {
		return addrTagIndex;
	}
	
	public int getAddrTagInfo() {
		return addrTagInfo;
	}

	public int getAddrMedia() {
		return addrMedia;
	}

	public int getAddrPic() {
		return addrPic;
	}

	public void setAddrTagIndex(int addrTagIndex) {
		this.addrTagIndex = addrTagIndex;
	}

	public void setAddrTagInfo(int addrTagInfo) {
		this.addrTagInfo = addrTagInfo;
	}

	public void setAddrMedia(int addrMedia) {
		this.addrMedia = addrMedia;
	}

	public void setAddrPic(int addrPic) {
		this.addrPic = addrPic;
	}

	@Override
	public String toString() {
		return "VideoIndex [addrTagIndex=" + addrTagIndex
				+ ", addrTagInfo=" + addrTagInfo
				+ ", addrMedia=" + addrMedia
				+ ", addrPic=" + addrPic + "]";
	}
	
}
