/*
 * Pairs game id 21 (GAME_MIND_WORD) with the single rule id 16; getRuleID returns its internal
 * array.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--带着灵魔力读西游
 * 勤奋：16
 */
public class GameMindWord implements IGame {

	private final int ID = GameConstant.GAME_MIND_WORD;
	private final int[] ruleID = {16};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
