/*
 * Pairs game id 2 (GAME_MAGIC_STONE) with rule id 2; getRuleID returns the same internal array.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 魔法石
 * 圣女：2
 */
public class GameMagicStone implements IGame {
	private final int ID = GameConstant.GAME_MAGIC_STONE;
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
