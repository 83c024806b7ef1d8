/*
 * Pairs game id 15 (GAME_MUSHROOM_TOWN) with rule ids 26 and 27; getRuleID returns the internal
 * array, not a copy.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 蘑菇乡
 * 魔法使：26，刺客：27
 */
public class GameMushroomTown implements IGame {

	private final int ID = GameConstant.GAME_MUSHROOM_TOWN;
	private final int[] ruleID = {26,27};

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
