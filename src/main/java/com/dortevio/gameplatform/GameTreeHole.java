/*
 * Reports fixed game ID 9 and rule IDs 12, 14 and 16; getRuleID returns one shared array.
 */
package com.dortevio.gameplatform;

/**
 * 树洞游戏
 */
public class GameTreeHole implements IGame {

	/**
	 * ID
	 */
	private final int ID = 9;

	/**
	 * 规则ID
	 */
	private final int[] ruleID = {12, 
	        14, 16};
	
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}

}
