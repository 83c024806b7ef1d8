/*
 * Reports fixed game ID 20 and rule IDs 32 and 34; getRuleID hands back the same array on each
 * call.
 */
package com.dortevio.gameplatform;

/**
 * 选蛋游戏
 */
public class GamePickEggs implements IGame {

	/**
	 * ID
	 */
	private final int ID = 20;

	/**
	 * 规则ID
	 */
	private final int[] ruleID = {32, 
	        34};
	
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}

}
