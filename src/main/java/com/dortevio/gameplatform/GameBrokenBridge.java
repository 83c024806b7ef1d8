/*
 * Pairs game id 11 (GAME_BROKEN_BRIDGE) with rule ids 18 and 19; getRuleID returns the internal
 * array, not a copy.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--落帽桥
 */
public class GameBrokenBridge implements IGame {
	private final int ID = GameConstant.GAME_BROKEN_BRIDGE;
	private final int[] ruleID={18,19};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
