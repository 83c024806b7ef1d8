/*
 * Pairs game id 13 (GAME_BEGHOULED) with rule ids 20, 21 and 23, handed out as its internal array.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--宝石迷阵
 */
public class GameBeghouled implements IGame {
	private final int ID = GameConstant.GAME_BEGHOULED;
	//金钱：20，灵魔力：21，勇气：23
	private final int[] ruleID = {20,21,23};
	@Override
	public int getID() {
		return ID;
	}
	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
