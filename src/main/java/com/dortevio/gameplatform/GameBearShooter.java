/*
 * Pairs game id 3 (GAME_BEAR_SHOOTER) with rule id 1; getRuleID returns the same internal array
 * each call.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 熊猫射击
 * 圣女：1
 */
public class GameBearShooter implements IGame {
	private final int ID = GameConstant.GAME_BEAR_SHOOTER;
	private final int[] ruleID = {1};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
