package com.dortevio.gameplatform;

/**
 * @descripition 愤怒的小猫
 * 博士：0, 圣女：1, 剑客：3, 刺客：5, 猎人：7, 猛兽：8, 魔法使：10
 */
public class GameAngrayCat implements IGame {
	private final int ID = GameConstant.GAME_ANGRY_CAT;
	/**
	 * getRuleID returns this array itself, so changes made by a caller persist.
	 */
	private final int[] ruleID = {0,1,3,5,7,8,10};
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int[] getRuleID() {
		return ruleID;
	}
}
