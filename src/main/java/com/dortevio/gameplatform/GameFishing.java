/*
 * Pairs game id 19 (GAME_FISHING) with rule ids 32 and 33; getRuleID returns the internal array,
 * not a copy.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--分类钓鱼
 * 圣魔力：32，其他：33
 */
public class GameFishing implements IGame {

	private final int ID = GameConstant.GAME_FISHING;
	private final int[] ruleID = {32,33};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
