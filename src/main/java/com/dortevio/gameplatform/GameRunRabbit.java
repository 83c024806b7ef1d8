/*
 * Reports fixed game ID 23 and rule IDs 16, 0 and 1; rule 16 also appears in GameTreeHole's list.
 */
package com.dortevio.gameplatform;

/**
 * 跑步游戏
 */
public class GameRunRabbit implements IGame {

	/**
	 * ID
	 */
	private final int ID = 23;

	/**
	 * 规则ID
	 */
	private final int[] ruleID = {16, 
	        0, 1};
	
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}

}
