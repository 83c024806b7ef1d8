package com.dortevio.search;

/**
 * One search hit with its file name as well as its path.
 */
public class DataSearch extends Data {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
