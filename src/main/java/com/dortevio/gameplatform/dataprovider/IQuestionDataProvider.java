package com.dortevio.gameplatform.dataprovider;

/**
 * What a game host asks of the question data of a game.
 */
public interface IQuestionDataProvider {

	/** 科目 */
	public int getSubject();

	/** 题目数量 */
	public int getCount();

	/** 第index题的数据，越界时null */
	public Object getQuestion(int index);

	/** 第index题的规则ID */
	public int getRuleID(int index);

	/** 游戏类型 */
	public int getGameType();

	/** 其它信息 */
	public Object getOtherInfo();

	/** 释放资源 */
	public void freeMemory();
}
