/*
 * Keeps one lazily created DbUtils for the app database and handles schema upgrades through a
 * listener passed at creation. The only migration, from version 1 to 2, drops the tables listed
 * for version 2.
 */
package com.dortevio.player.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.dortevio.teachingvideo.entities.EntityVideoTodayWatchTime;

/**
 * 统一管理 dbUtils 及数据库升级
 *
 */
public class DbUtilHolder {


	private static final int VERSION = 2;
	
	private static final  String DB_NAME = "player";


	
	private static DbUtils instance;


	public static DbUtils getInstance() {
		if (instance == null) {
			// Double-checked creation under a lock, so concurrent first callers share one
			// instance.
			synchronized (DbUtils.class) {
				if (instance == null) {
					Context context =ApplicationGetter.get();
					instance = DbUtils.create(context, DB_NAME,
							VERSION, upgradeListener);
				}
			}
		}

		return instance;
	}

	private static Class[] tableToDropVersion2 = { EntityVideoTodayWatchTime.class , };

	private static DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			if (newVersion > oldVersion) {
				// Only an upgrade starting at version 1 runs a step; any other old version leaves
				// the schema as it is.
				switch (oldVersion) {
				case 1:
					upgradeTo2(db);
					break;
				default:
					break;
				}
			}
		}
	};

	private static void upgradeTo2(DbUtils db) {
		LogUtils.d("~");
		dropAndSaveFromNative(db, tableToDropVersion2);
	}

	private static void dropAndSaveFromNative(DbUtils db, Class[] tables) {
		// A DbException on one table stops the loop, so later tables in the array are not dropped.
		try {
			// 删除表
			for (Class table : tables) {
				if (db.tableIsExist(table)) {
					db.dropTable(table);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
