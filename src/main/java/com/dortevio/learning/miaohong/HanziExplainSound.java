package com.dortevio.learning.miaohong;

import java.io.File;

/**
 * The file of explanation sounds that goes with the stroke library.
 */
public class HanziExplainSound {

	private final String path;

	public HanziExplainSound(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isValid() {
		return path != null && new File(path).exists();
	}
}
