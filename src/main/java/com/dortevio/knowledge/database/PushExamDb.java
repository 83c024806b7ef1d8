/*
 * Creates and opens the local SQLite database pushexam.db at version 1, defining a push table and
 * a pushindicator table whose column names are the public constants, so other code can build
 * queries against them. Both tables are created only when the database file is first made.
 */
package com.dortevio.knowledge.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推题相关数据库操作类
 * 
 * @deprecated 已弃用
 */
@Deprecated
public class PushExamDb extends SQLiteOpenHelper {
	/**
	 * onUpgrade is empty, so raising this value leaves existing tables unchanged on devices that
	 * already have the database.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "pushexam.db";

	// 推题表名
	public static final String PUSH_TABLE_NAME = "push";
	public static final String ID = "id";// 编号 integer
	public static final String USERID = "userid";// 用户ID String
	public static final String KNOW_ID = "knowledgeid"; // 知识点编号
														// String
	public static final String PUSH_TIME = "ptime";// 推题时间 String
	// 云主台生成ID
	public static final String PUSH_YZT_NO = "pyztno";
	// MWEXAM生成ID
	public static final String PUSH_EXAM_NO = "pexamno";
	public static final String SUBJECT = "subject"; // 当前科目
	public static final String STUDY_PHRASE = "sp"; // 当前学段

	// 推题提示表名
	public static final String PUSH_INDICATOR_TABLE_NAME = "pushindicator";
	public static final String KNOWNAME = "kname"; // 知识点名称
	public static final String PUSH_INDICATOR_FIRST = "first"; // 是否第一次推题

	public PushExamDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Both tables share the id, userid, subject and sp column names; id is an INTEGER PRIMARY KEY,
	 * so SQLite assigns it when an insert omits it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建推题表
		db.execSQL("CREATE TABLE " + PUSH_TABLE_NAME + " (" + ID
				+ " INTEGER PRIMARY KEY," + USERID + " TEXT," + KNOW_ID
				+ " TEXT," + PUSH_TIME + " TEXT," + PUSH_YZT_NO + " INTEGER,"
				+ PUSH_EXAM_NO + " INTEGER," + SUBJECT + " INTEGER,"
				+ STUDY_PHRASE + " INTEGER" + ");");
		// 创建推题提示表
		db.execSQL("CREATE TABLE " + PUSH_INDICATOR_TABLE_NAME + " (" + ID
				+ " INTEGER PRIMARY KEY," + USERID + " TEXT," + KNOWNAME
				+ " TEXT," + SUBJECT + " INTEGER," + STUDY_PHRASE + " INTEGER,"
				+ PUSH_INDICATOR_FIRST + " INTEGER" + ");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
