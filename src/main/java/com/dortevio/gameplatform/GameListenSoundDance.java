/*
 * Pairs game id 6 (GAME_LISTEN_SOUND_DANCE) with the single rule id 16; getRuleID returns its
 * internal array.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 娃娃机听音打鼓
 * 勤奋：16
 */
public class GameListenSoundDance implements IGame {
	private final int ID = GameConstant.GAME_LISTEN_SOUND_DANCE;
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
