/*
 * Reports fixed game ID 10 and rule IDs 26 and 27 through the IGame getters.
 */
package com.dortevio.gameplatform;

/**
 * 斯芬克斯游戏
 */
public class GameSphinx implements IGame {

	/**
	 * ID
	 */
	private final int ID = 10;

	/**
	 * 规则ID
	 */
	private final int[] ruleID = {26, 27};

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}

}
