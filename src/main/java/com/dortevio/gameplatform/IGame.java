package com.dortevio.gameplatform;

/**
 * 游戏接口
 */
public interface IGame {

	/**
	 * 获取游戏ID
	 * @return 游戏ID
	 */
	public int getID();

	/**
	 * 获取游戏规则ID列表
	 * @return 游戏规则ID列表
	 */
	public int[] getRuleID();

}
