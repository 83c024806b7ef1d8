package com.dortevio.search;

/**
 * One search hit: the path of a file found on the device.
 */
public class Data {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
