/*
 * Holds the table names, column names and content URIs that the daily-task code passes to a
 * ContentResolver. One table stores each user's task for a day and the other stores reward-box
 * claims. Each content URI is the authority URI with the table name appended as its path. Changing
 * a table-name constant therefore also changes the path the provider has to match.
 */
package com.dortevio.dbrelated.gameplatform;

import android.net.Uri;

/**
 * 常量
 * 
 * 
 */
public final class DayTaskConent {
	// 每日任务表
	public static final String NAME_TABLE_DAY_TASK = "table_day_task";

	/**
	 * Day-task rows are looked up by this column together with the date column, and the pair
	 * selects one user's task for one day.
	 */
	public static final String NAME_COLUMN_UID = "uid"; // 用户uid - TEXT
	public static final String NAME_COLUMN_SYNC_TYPE_INDEX = "sync_type_index"; // 同步类型索引
																				// -
																				// INTEGER
	public static final String NAME_COLUMN_SYNC_GAME_ID = "sync_game_id"; // 同步游戏id
																			// -
																			// INTEGER
	public static final String NAME_COLUMN_SYNC_UNIT_ARRAY = "sync_unit_array"; // 同步题目id数组
																				// -
																				// TEXT
	public static final String NAME_COLUMN_TRAVEL_GRADE = "travel_grade"; // 闯关年级
																			// -
																			// INTEGER
	public static final String NAME_COLUMN_TRAVEL_SUBJECT_INDEX = "travel_subject_index"; // 闯关科目索引
																							// -
																							// INTEGER
	public static final String NAME_COLUMN_TRAVEL_SPECIAL_INDEX = "travel_special_index"; // 闯关专项索引
																							// -
																							// INTEGER
	public static final String NAME_COLUMN_DATE = "date"; // 创建的日期 - TEXT
	/**
	 * Read as an int. The day-task code writes 1 or 0 here and counts only the value 1 as
	 * finished.
	 */
	public static final String NAME_COLUMN_FINISH_DAY_TASK = "finish_day_task"; // 当天是否完成了每日任务
																				// -
																				// INTEGER
	public static final String NAME_COLUMN_RESOURCE_TYPE = "resource_type"; // 同步game_file类型
																			// -
																			// INTEGER
	public static final String NAME_COLUMN_PATH = "path"; // 路径
															// -TEXT

	// 每日任务奖励表
	public static final String NAME_TABLE_DAY_TASK_BOX = "table_day_task_box";

	/**
	 * This authority has to match the one the provider is registered under, or resolver calls on
	 * the URIs below reach no provider.
	 */
	public static final String AUTHORITY = "com.dortevio.gameplatform.database.DayTaskContentProvider";

	private static final String SCHEME = "content://";
	public static final Uri AUTHORITY_URI = Uri
			.parse(SCHEME + AUTHORITY);

	public static final Uri CONTENT_URI_DAY_TASK = Uri.withAppendedPath(
			AUTHORITY_URI, NAME_TABLE_DAY_TASK);
	public static final Uri CONTENT_URI_DAY_TASK_BOX = Uri.withAppendedPath(
			AUTHORITY_URI, NAME_TABLE_DAY_TASK_BOX);

}
