package com.dortevio.dbrelated.gameplatform;

/**
 * 日期数据
 * 
 * 
 */
public class DateData {

	public boolean isFinish; // 是否已经完成任务
	public boolean isTodayDay; // 是否是今天
	/**
	 * True for week days before today; false for today and later days.
	 */
	public boolean isFrontDay; // 是否是今天之前的几天

	public static final int TYPE_NORMAL = 0; // 普通类型
	public static final int TYPE_FINISH = 1; // 完成了任务
	public static final int TYPE_NOTFINISH = 2; // 没有完成任务
}
