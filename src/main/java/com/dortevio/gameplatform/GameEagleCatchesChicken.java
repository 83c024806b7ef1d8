/*
 * Pairs game id 5 (GAME_EAGLE_CATCHES_CHICKEN) with the single rule id 17; getRuleID returns its
 * internal array.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 双鹰抓小鸡
 * 剑客：17
 */
public class GameEagleCatchesChicken implements IGame {
	private final int ID = GameConstant.GAME_EAGLE_CATCHES_CHICKEN;
	private final int[] ruleID = {17};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
