/*
 * Reports TYPE_GAME from getType and holds a single game index address, printed by toString.
 */
package com.dortevio.compositionstart.jni;

public class PageContent_G extends PageContentInfo {
	@Override
	public int getType() {
		return TYPE_GAME;
	}

	/**
	 * 游戏索引地址
	 */
	private int gameIndex;

	public int getGameIndex() {
		return gameIndex;
	}

	public String toString() {
		String gameIndexStr = "[gameIndex:" + gameIndex + "]";
		return "[PageContent_G]" + gameIndexStr;
	}
}
