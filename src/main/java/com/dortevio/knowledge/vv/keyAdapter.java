/*
 * Simple KeyWordInfo that holds a fixed key string and returns it unchanged from getKey.
 */
package com.dortevio.knowledge.vv;

@Deprecated
public class keyAdapter implements KeyWordInfo {
	String key = null;

	public keyAdapter(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return this.key;
	}
}
