package com.dortevio.compositionstart.jni;

/**
 * 页面内容：视频 (type 64, filled by the native engine).
 */
public class PageContent_V extends PageContentInfo {
	@Override
	public int getType() {
		return TYPE_VIDEO;
	}

	public String toString() {
		return "[PageContent_V]";
	}
}
