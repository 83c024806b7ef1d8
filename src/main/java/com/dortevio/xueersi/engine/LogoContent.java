/*
 * Pair of int addresses, one for a picture and one for a sound, returned by
 * native_getLogoContentByAddr. It has setters, so Java code can also build or change one.
 */
package com.dortevio.xueersi.engine;

public class LogoContent {

	private int addrPic;
	private int addrSound;

	public int getAddrPic() {
		return addrPic;
	}

	public void setAddrPic(int addrPic) {
		this.addrPic = addrPic;
	}

	public int getAddrSound() {
		return addrSound;
	}

	public void setAddrSound(int addrSound) {
		this.addrSound = addrSound;
	}

	@Override
	public String toString() {
		return "LogoContent [addrPic=" + addrPic + ", addrSound=" + addrSound	+ "]";
	}
}
