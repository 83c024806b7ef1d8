/*
 * Holds a text address and size, a short count, and three int arrays of content, sound and picture
 * addresses. Each array has a raw getter that returns the array itself and an indexed getter that
 * returns -1 instead of throwing. Setters store the caller's array reference as given.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class PicText {

	private int addrText;
	
	private int sizeText;
	
	/**
	 * No getter or setter checks count against the lengths of the arrays, so loops should be
	 * bounded by the array length that the indexed getters test.
	 */
	private short count;    
	
	private int addrContent[]; 
	private int addrSound[];   
	private int addrPic[];     

	public int getAddrText() {
		return addrText;
	}

	public void setAddrText(int addrText) {
		this.addrText = addrText;
	}
	
	public int getSizeText() {
		return sizeText;
	}

	public void setSizeText(int sizeText) {
		this.sizeText = sizeText;
	}

	public short getCount() {
		return count;
	}

	public void setCount(short count) {
		this.count = count;
	}
	
	public int[] getAddrContent() {
		return addrContent;
	}
	
	/**
	 * With an addrContent of length 3, index 2 returns the third address, while index 3 or -1
	 * returns -1. A null array also gives -1, so a stored -1 can't be told apart from a miss.
	 */
	public int getAddrContent(int index) {
		if(index >=0 && addrContent != null && index < addrContent.length){
			return addrContent[index];
		}
		return -1;
	}

	public void setAddrContent(int[] addrContent) {
		this.addrContent = addrContent;
	}

	public int getAddrSound(int index) {
		if(index >=0 && addrSound != null && index < addrSound.length){
			return addrSound[index];
		}
		return -1;
	}
	
	public int []getAddrSound() {
		return addrSound;
	}

	public void setAddrSound(int[] addrSound) {
		this.addrSound = addrSound;
	}

	public int getAddrPic(int index) {
		if(index >=0 && addrPic != null && index < addrPic.length){
			return addrPic[index];
		}
		return -1;
	}
	
	public int[] getAddrPic() {
		return addrPic;
	}

	public void setAddrPic(int[] addrPic) {
		this.addrPic = addrPic;
	}

	@Override
	public String toString() {
		return "PicText [addrText=" + addrText + ", sizeText=" + sizeText
				+ ", count=" + count + ", addrContent="
				+ Arrays.toString(addrContent) + ", addrSound="
				+ Arrays.toString(addrSound) + ", addrPic="
				+ Arrays.toString(addrPic) + "]";
	} 
	
	
	
}
