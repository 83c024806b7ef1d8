/*
 * Stores three int addresses for text, sound and picture with plain accessors and no checks; any
 * field never set reads as 0, and toString prints all three.
 */
package com.dortevio.xueersi.engine;

public class Intro {
	private int addrText;
	private int addrSound;
	private int addrPic;
	public int getAddrText() {
		return addrText;
	}
	public void setAddrText(int addrText) {
		this.addrText = addrText;
	}
	public int getAddrSound() {
		return addrSound;
	}
	public void setAddrSound(int addrSound) {
		this.addrSound = addrSound;
	}
	public int getAddrPic() {
		return addrPic;
	}
	public void setAddrPic(int addrPic) {
		this.addrPic = addrPic;
	}
	@Override
	public String toString() {
		return "Intro [addrText=" + addrText + ", addrSound=" + addrSound
				+ ", addrPic=" + addrPic + "]";
	}
	
}
