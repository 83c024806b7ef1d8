/*
 * Reports fixed game ID 18 and three rule IDs, 20, 21 and 23, through the IGame getters.
 */
package com.dortevio.gameplatform;

/**
 * 花的秘密游戏
 */
public class GameSecretOfFlower implements IGame {

	/**
	 * ID
	 */
	private final int ID = 18;

	/**
	 * 规则ID
	 */
	private final int[] ruleID = {20, 
	        21, 
	        23};

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}

}
