/*
 * Reports fixed game ID 17 and rule IDs 18 and 19; getRuleID returns the one shared array.
 */
package com.dortevio.gameplatform;

/**
 * 营救游戏
 */
public class GameRescue implements IGame {

	/**
	 * ID
	 */
	private final int ID = 17;

	/**
	 * 规则ID
	 */
	private final int[] ruleID = {18, 
	        19};
	
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}

}
