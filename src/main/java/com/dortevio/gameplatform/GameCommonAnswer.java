/*
 * Pairs game id 8 (GAME_COMMON_ANSWER) with rule ids 30, 31, 0 and 1; getRuleID returns the
 * internal array itself.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--万能问答
 * 众神：30, 海神：31, 剑客：0，
 */
public class GameCommonAnswer implements IGame {
	private final int ID = GameConstant.GAME_COMMON_ANSWER;
	private final int[] ruleID = {30,31,0,1};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
