/*
 * Pairs game id 7 (GAME_AQUARIUS_CATCH_DEMON) with the single rule id 25; getRuleID returns its
 * internal array.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 宝瓶座小猫海底捞妖
 */
public class GameAquariusCatchDemon implements IGame {
	private final int ID = GameConstant.GAME_AQUARIUS_CATCH_DEMON;
	private final int[] ruleID = {25};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
