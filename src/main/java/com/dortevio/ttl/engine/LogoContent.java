/*
 * Holds one picture address for a logo; unlike the other records, it can also be set from Java.
 */
package com.dortevio.ttl.engine;

/**
 * @Description: logo 内容
 *
 */
public class LogoContent {
	private int addrPic;

	public int getAddrPic() {
		return addrPic;
	}

	public void setAddrPic(int addrPic) {
		this.addrPic = addrPic;
	}

	@Override
	public String toString() {
		return "LogoContent [addrPic=" + addrPic + "]";
	}



}
