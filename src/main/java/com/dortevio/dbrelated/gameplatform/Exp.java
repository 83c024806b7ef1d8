/*
 * Names the tables and columns of the points and experience store and builds a content URI for
 * each table from the provider authority. The date-exp table holds an exp amount per uid per date,
 * and the experience code adds to it, sums it and transfers it between uids. The exp-net table
 * caches one exp value per uid. Each URI is the authority URI with the table name appended as its
 * path.
 */
package com.dortevio.dbrelated.gameplatform;

import android.net.Uri;

/**
 * 常量
 * 
 * 
 */
public final class Exp {
	// 游戏积分表
	public static final String NAME_TABLE_POINT = "table_point";

	// 游戏积分数据
	public static final String NAME_COLUMN_POINT = "point"; // 积分
	public static final String NAME_COLUMN_LEVEL = "level"; // 游戏等级
	/**
	 * The same uid column name is used across these tables, and queries on the exp-net and
	 * date-exp tables select by it.
	 */
	public static final String NAME_COLUMN_UID = "uid"; // uid - String类型

	// 网络积分表
	public static final String NAME_TABLE_POINT_NET = "table_point_net";

	public static final String NAME_COLUMN_POINT_NET = "point_net"; // 网络端缓存的积分

	// exp数据

	public static final String NAME_TABLE_EXP_NET = "table_exp_net"; // 网络经验值表

	/**
	 * Read and written as an int by the net-cache helpers.
	 */
	public static final String NAME_COLUMN_EXP_NET = "exp_net"; // 网络端缓存的经验值 -
																// Integer类型

	// ---------------------------------------------------------------
	// 这个是某个时间经验表
	public static final String NAME_TABLE_DATE_EXP = "table_date_exp"; // 某个时间经验表

	public static final String NAME_COLUMN_EXP = "exp"; // 经验 - Integer类型
	/**
	 * Stored as text and matched by exact string equality with the date from the calendar helper,
	 * so the format must stay the same between writes and reads.
	 */
	public static final String NAME_COLUMN_DATE = "date"; // 时间 - string类型

	// ---------------------------------------------------------------
	public static final String AUTHORITY = "com.dortevio.gameplatform.database.ExpContentProvider";

	private static final String SCHEME = "content://";

	/**
	 * Provider calls reach these tables only if this authority matches the one the provider is
	 * registered under.
	 */
	public static final Uri AUTHORITY_URI = Uri.parse(SCHEME
			+ AUTHORITY);

	public static final Uri CONTENT_URI_POINT = Uri.withAppendedPath(
			AUTHORITY_URI, NAME_TABLE_POINT);

	public static final Uri CONTENT_URI_POINT_NET = Uri.withAppendedPath(
			AUTHORITY_URI, NAME_TABLE_POINT_NET);

	public static final Uri CONTENT_URI_EXP_NET = Uri.withAppendedPath(
			AUTHORITY_URI, NAME_TABLE_EXP_NET);

	// ---------------------------------------------------------------
	public static final Uri CONTENT_URI_DATE_EXP = Uri.withAppendedPath(
			AUTHORITY_URI, NAME_TABLE_DATE_EXP);
	// ---------------------------------------------------------------

}
