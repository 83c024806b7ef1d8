/*
 * Keeps one uid's thirteen role chip counts in the RoleChip table and converts between a row and a
 * RoleChip object. getRoleChip reads the first matching row. addRoleChip calls getRoleChip first,
 * then inserts the given counts when no row exists or adds them to the stored counts when one
 * does. deleteRoleChip removes the uid's rows. The read, insert and update column lists all name
 * the same thirteen RoleChip constants and must be kept in step when a chip is added.
 */
package com.dortevio.dbrelated.gameplatform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class OperaterRoleChip {

	/**
	 * Returns null when the cursor is null or empty, which addRoleChip takes to mean "no row yet".
	 * When several rows match, only the first is read.
	 */
	public static RoleChip getRoleChip(Context cxt, String uid) {
		RoleChip role = null;
		String selection = RoleChip.NAME_UID + " = ? ";
		String[] selectionArgs = { uid };
		Cursor mCursor = cxt.getContentResolver().query(
				RoleChip.CONTENT_URI_ROLE_CHIP, null, selection, selectionArgs,
				null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				role = new RoleChip();
				// The result of moveToFirst can be ignored here because getCount() above 0
				// guarantees a first row.
				mCursor.moveToFirst();
				role.uid = mCursor.getString(mCursor
						.getColumnIndex(RoleChip.NAME_UID));
				role.erlang_god = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_ERLANG_GOD));
				role.sun_wukong = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_SUN_WUKONG));
				role.baigujing = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_BAIGUJING));
				role.silver_king = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_SILVER_KING));
				role.red_haier = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_RED_HAIER));
				role.princess_iron_fan = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_PRINCESS_IRON_FAN));
				role.king_yellow_eyebrow = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_KING_YELLOW_EYEBROW));
				role.spider_goblin = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_SPIDER_GOBLIN));
				role.inspiration_king = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_INSPIRATION_KING));
				role.macaca_six_ears = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_MACACA_SIX_EARS));
				role.king_si = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_KING_SI));
				role.monkey_king = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_MONKEY_KING));
				role.monkey_sky = mCursor.getInt(mCursor
						.getColumnIndex(RoleChip.NAME_MONKEY_SKY));
			}
		}

		// The cursor is closed after reading whenever it is non-null, including the empty case.
		if (mCursor != null) {
			mCursor.close();
		}

		return role;
	}

	/**
	 * Does nothing for a null role. When no row exists, the role values are stored as absolute
	 * counts. Otherwise they are added field by field: a stored erlang_god of 3 plus
	 * role.erlang_god of 2 writes 5.
	 */
	public static void addRoleChip(Context cxt, RoleChip role) {
		if (role != null) {
			// This single read gives both the existence test and the base values for the sums
			// below.
			RoleChip roleOrg = getRoleChip(cxt, role.uid);
			if (roleOrg == null) {
				// add
				ContentResolver cr = cxt.getContentResolver();
				ContentValues col = new ContentValues();
				col.put(RoleChip.NAME_UID, role.uid);
				col.put(RoleChip.NAME_ERLANG_GOD, role.erlang_god);
				col.put(RoleChip.NAME_SUN_WUKONG, role.sun_wukong);
				col.put(RoleChip.NAME_BAIGUJING, role.baigujing);
				col.put(RoleChip.NAME_SILVER_KING, role.silver_king);
				col.put(RoleChip.NAME_RED_HAIER, role.red_haier);
				col.put(RoleChip.NAME_PRINCESS_IRON_FAN,
						role.princess_iron_fan);
				col.put(RoleChip.NAME_KING_YELLOW_EYEBROW,
						role.king_yellow_eyebrow);
				col.put(RoleChip.NAME_SPIDER_GOBLIN, role.spider_goblin);
				col.put(RoleChip.NAME_INSPIRATION_KING, role.inspiration_king);
				col.put(RoleChip.NAME_MACACA_SIX_EARS, role.macaca_six_ears);
				col.put(RoleChip.NAME_KING_SI, role.king_si);
				col.put(RoleChip.NAME_MONKEY_KING, role.monkey_king);
				col.put(RoleChip.NAME_MONKEY_SKY, role.monkey_sky);
				cr.insert(RoleChip.CONTENT_URI_ROLE_CHIP, col);
			} else {
				// modify
				ContentResolver cr = cxt.getContentResolver();
				ContentValues col = new ContentValues();
				String selection = RoleChip.NAME_UID + " = ? ";
				String[] selectionArgs = { role.uid };
				// uid is rewritten with the same value the selection matches on, so the key is
				// unchanged.
				col.put(RoleChip.NAME_UID, role.uid);
				col.put(RoleChip.NAME_ERLANG_GOD,
						(role.erlang_god + roleOrg.erlang_god));
				col.put(RoleChip.NAME_SUN_WUKONG,
						(role.sun_wukong + roleOrg.sun_wukong));
				col.put(RoleChip.NAME_BAIGUJING,
						(role.baigujing + roleOrg.baigujing));
				col.put(RoleChip.NAME_SILVER_KING,
						(role.silver_king + roleOrg.silver_king));
				col.put(RoleChip.NAME_RED_HAIER,
						(role.red_haier + roleOrg.red_haier));
				col.put(RoleChip.NAME_PRINCESS_IRON_FAN,
						(role.princess_iron_fan + roleOrg.princess_iron_fan));
				col.put(RoleChip.NAME_KING_YELLOW_EYEBROW,
						(role.king_yellow_eyebrow + roleOrg.king_yellow_eyebrow));
				col.put(RoleChip.NAME_SPIDER_GOBLIN,
						(role.spider_goblin + roleOrg.spider_goblin));
				col.put(RoleChip.NAME_INSPIRATION_KING,
						(role.inspiration_king + roleOrg.inspiration_king));
				col.put(RoleChip.NAME_MACACA_SIX_EARS,
						(role.macaca_six_ears + roleOrg.macaca_six_ears));
				col.put(RoleChip.NAME_KING_SI, (role.king_si + roleOrg.king_si));
				col.put(RoleChip.NAME_MONKEY_KING,
						(role.monkey_king + roleOrg.monkey_king));
				col.put(RoleChip.NAME_MONKEY_SKY,
						(role.monkey_sky + roleOrg.monkey_sky));
				cr.update(RoleChip.CONTENT_URI_ROLE_CHIP, col, selection,
						selectionArgs);
			}
		}
	}

	/**
	 * Removes every row whose uid matches. The delete only runs when getContentResolver returns
	 * non-null.
	 */
	public static void deleteRoleChip(Context cxt, String uid) {
		ContentResolver cr = cxt.getContentResolver();
		if (cr != null) {
			ContentValues col = new ContentValues();
			String selection = RoleChip.NAME_UID + " = ? ";
			String[] selectionArgs = { uid };
			cr.delete(RoleChip.CONTENT_URI_ROLE_CHIP, selection, selectionArgs);
		}
	}
}
