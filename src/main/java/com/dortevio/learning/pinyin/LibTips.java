package com.dortevio.learning.pinyin;

/**
 * 
 * C结构：“方位提示”内容子结构 <br>
 * 
 * 
 * <pre>
 *     BYTE m_nLen; //结构长度（包括本字节）
 *     BYTE m_pcTipName[30]; //方位提示名称
 *     BYTE m_flagMedia; //媒体指示#0
 *     DWORD m_ptrMedia; //动画地址
 *     DWORD m_ptrPicture; //图片地址
 * </pre>
 * 
 */
public class LibTips {
	/**
	 * 结构长度（包括本字节）
	 */
	private int len;
	/**
	 * 方位提示名称
	 */
	private byte[] name;
	/**
	 * 媒体指示
	 */
	private byte flagMedia;
	/**
	 * 动画地址
	 */
	private int addrMedia;
	/**
	 * 图片地址
	 */
	private int addrPic;

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	/**
	 * Decodes as GB18030 up to the first NUL; returns null while no name has been set.
	 */
	public String getName() {
		return PinyinUtil.getText(name);
	}

	/**
	 * Keeps the caller's array, so later changes to it change the decoded name.
	 */
	public void setName(byte[] name) {
		this.name = name;
	}

	public byte getFlagMedia() {
		return flagMedia;
	}

	public void setFlagMedia(byte flagMedia) {
		this.flagMedia = flagMedia;
	}

	public int getAddrMedia() {
		return addrMedia;
	}

	public void setAddrMedia(int addrMedia) {
		this.addrMedia = addrMedia;
	}

	public int getAddrPic() {
		return addrPic;
	}

	public void setAddrPic(int addrPic) {
		this.addrPic = addrPic;
	}

	@Override
	public String toString() {
		return "LibTips [len=" + len + ", name=" + getName() + ", flagMedia=" + flagMedia + ", addrMedia=" + addrMedia
				+ ", addrPic=" + addrPic + "]";
	}
}
