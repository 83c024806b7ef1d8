/*
 * Holds one media entry as returned by getMediaContentByAddr. id and name stay raw bytes, and only
 * toString turns them into text through Util.getText. addrPic is kept as read, and the code shown
 * never adds a base to it.
 */
package com.dortevio.synccompositionindex.engine;

public class MediaContent {
	private int len; // 长度
	private byte id[]; // 视频ID
	private byte flag; // 视频类型
	private int addrPic; // 封面图片地址，相对值
	private byte name[]; // 视频名称
	
	public int getLen() {
		return len;
	}

	public byte[] getId() {
		return id;
	}

	public byte getFlag() {
		return flag;
	}

	public int getAddrPic() {
		return addrPic;
	}

	public byte[] getName() {
		return name;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setAddrPic(int addrPic) {
		this.addrPic = addrPic;
	}

	public void setName(byte[] name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "MediaContent [len=" + len + ", id=" + Util.getText(id)
				+ ", flag=" + flag + ", addrPic=" + addrPic
				+ ", name=" + Util.getText(name) + "]";
	}
	
}
