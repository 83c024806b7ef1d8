package com.dortevio.gameaccount;

import java.util.HashMap;

/**
 * 解析数据的接口
 *
 */
public interface IAccountDataProvider {

	/**
	 * 获取题目编号
	 */
	public int getIndex();
	
	/**
	 * Subject as text. DataGameQuestion.setSubject(int) produces the same kind of value, such as
	 * "math" or "english".
	 */
	public String getSubject();

	/**
	 * 获取计分规则
	 */
	public String getRuleID();

	/**
	 * 获取问题，若返回值为null， 则不显示问题文字
	 */
	public String getQuestion();

	/**
	 * 获取问题语音
	 * @return 返回值可能为String类型或byte[]类型
	 */
	public Object getQuesSound();

	/**
	 * 获取选项个数
	 */
	public int getOptionNum();

	/**
	 * 获取所有选项
	 */
	public HashMap<String, Object> getOption();

	/**
	 * 获取所有选项语音
	 */
	public HashMap<String, Object> getOptionSound();

	/**
	 * 获取标准答案
	 */
	public String getRightAnswer();
	
	/**
	 * 获取用户答案
	 */
	public String getYourAnswer();
}
