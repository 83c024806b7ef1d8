/*
 * Pairs game id 12 (GAME_GOD_HAND) with ten rule ids, from 1, 2 and 3 up to 16. getRuleID returns
 * this internal array, so editing it changes the game's rules.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--神之手
 * 智慧因子：1，勇气因子：2，答题因子：3内因6法则，答案因子 5内因6法则，投币因子7内因6法则，挑战因子8语文内因6法则，勤奋因子10数学内因6法则，阅读因子12英语内因6法则，奖赏因子14百科内因6法则，自信因子16问答题内因6法则
 */
public class GameGodHand implements IGame {
	private final int ID = GameConstant.GAME_GOD_HAND;
	private final int[] ruleID = {1,2,3,5,7,8,10,12,14,16};
	@Override
	public int getID() {
		return ID;
	}
	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
