/*
 * Pairs game id 16 (GAME_JUNGLE_ADVENTURE) with twelve rule ids: 30 and 31, then the ten from 1 to
 * 16. getRuleID returns the internal array, so changes to it persist.
 */
package com.dortevio.gameplatform;

/**
 * @descripition 游戏--丛林探险
 * 众神：30，海神：31，	智慧因子：1，勇气因子：2，答题因子：3内因6法则，答案因子：5内因6法则，投币因子：7内因6法则，挑战因子：8语文内因6法则，勤奋因子：10数学内因6法则，阅读因子：12英语内因6法则，奖赏因子：14百科内因6法则，自信因子：16问答题内因6法则
 */
public class GameJungleAdventure implements IGame {

	private final int ID = GameConstant.GAME_JUNGLE_ADVENTURE;
	private final int[] ruleID = {30,31,1,2,3,5,7,8,10,12,14,16};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
