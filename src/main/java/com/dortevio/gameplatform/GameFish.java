/*
 * Pairs game id 22 (GAME_FISH) with rule ids 16, 0, 1 and 2, returned as its internal array.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--百花园的秘密
 * 勤奋：16，剑客：0，魔法使：1，猛兽：2
 */
public class GameFish implements IGame {

	private final int ID = GameConstant.GAME_FISH;
	private final int[] ruleID = {16,0,1,2};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
