/*
 * Pairs game id 4 (GAME_FIRE_BALLOON) with rule id 2; getRuleID returns the same internal array
 * each call.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 高空掉气球
 * 圣女：2
 */
public class GameFireBalloon implements IGame {
	private final int ID = GameConstant.GAME_FIRE_BALLOON;
	private final int[] ruleID = {2};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
