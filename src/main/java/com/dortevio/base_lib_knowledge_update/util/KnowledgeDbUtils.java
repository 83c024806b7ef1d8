/*
 * Maps curriculum text to stage and subject codes and to content URIs of a knowledge content
 * provider, then reads and writes that provider. Each per-subject table maps an old
 * knowledge-point name to a ';'-separated list of new names. The knowledge_package table is
 * handled as one row: reads take the first row and updates pass no selection. A null URI from
 * getKnowledgeUri or getUri makes callers return an empty result or do nothing. Writes query
 * first, then update when a row exists and insert otherwise; times are stored as "yyyy-MM-dd
 * HH:mm:ss" strings and read back through dateToStamp.
 */
package com.dortevio.base_lib_knowledge_update.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class KnowledgeDbUtils {
	private static String KNOWLEDGE_AUTHORITY = "com.dortevio.knowledge.KnowledgeProvider";
	/**
	 * Base of every provider URI here; each table URI is this plus one appended path segment.
	 */
	private static Uri AUTHORITY_URI = Uri.parse("content://" + KNOWLEDGE_AUTHORITY);

	/**
	 * Table path segments appended to AUTHORITY_URI; getKnowledgeUri and getUri choose among these
	 * four and the two below.
	 */
	private static String SEGMENT_PRIMARY_MATH = "primary_math_konwledge_convert";
	private static String SEGMENT_PRIMARY_ENG = "primary_english_konwledge_convert";
	private static String SEGMENT_MIDDLE_MATH = "middle_math_konwledge_convert";
	private static String SEGMENT_MIDDLE_ENG = "middle_english_konwledge_convert";

	private static String SEGMENT_MIDDLE_PHYSICS = "middle_physics_konwledge_convert";
	private static String SEGMENT_MIDDLE_CHEMISTRY = "middle_chemistry_konwledge_convert";
	private static final String KNOWLEDGE_PACKAGE_TABLE_NAME = "knowledge_package";

	private static final String COLUMNS_OLD_KNOWLEDGE = "old_knowledge";
	private static final String COLUMNS_NEW_KNOWLEDGE = "new_knowledge";

	public static final String COLUMNS_DOWNLOAD_COUNT = "download_count";
	private static final String COLUMNS_PACKAGE_VERSION = "pack_version";
	private static final String COLUMNS_PACKAGE_PATH = "pack_path";
	public static final String COLUMNS_LAST_TIME = "time";

	/**
	 * Checks the markers in a fixed order and the first hit wins, so text containing both 小学 and
	 * 初中 gives 2. Null, empty or unmatched text gives -1, which updateKnowledgeInfo treats as
	 * unknown.
	 */
	public static int getStage(String text) {
		int stage = -1;
		if (!TextUtils.isEmpty(text)) {
			if (text.contains("学前")) {
				stage = 1;
			} else if (text.contains("小学")) {
				stage = 2;
			} else if (text.contains("初中")) {
				stage = 3;
			} else if (text.contains("高中")) {
				stage = 4;
			}
		}
		return stage;
	}

	/**
	 * Each subject name must be followed by a full-width colon: "数学：" gives 2, while "数学" alone
	 * gives -1. Of these codes, getKnowledgeUri maps only 2, 3, 8 and 9 to tables, so 1 never
	 * reaches a table.
	 */
	public static int getSubject(String text) {
		int sub = -1;

		if (!TextUtils.isEmpty(text)) {
			if (text.contains("语文：")) {
				sub = 1;
			} else if (text.contains("数学：")) {
				sub = 2;
			} else if (text.contains("英语：")) {
				sub = 3;
			}else if (text.contains("物理：")){
				sub = 8;
			} else if (text.contains("化学：")){
				sub = 9;
			}
		}
		return sub;
	}

	/**
	 * Needs stage and subject written together, e.g. "初中物理" gives the middle physics table. "小学"
	 * alone, any 高中 text or any 语文 text falls through to null. Each match is logged at verbose
	 * level under knowledge_debug.
	 */
	public static Uri getUri(String text) {
		Uri content_uri = null;
		if (!TextUtils.isEmpty(text)) {
			if (text.contains("小学") || text.contains("初中")) {

				if (text.contains("小学英语")) {
					Log.v("knowledge_debug", "小学英语");
					content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_PRIMARY_ENG);
				} else if (text.contains("小学数学")) {
					Log.v("knowledge_debug", "小学数学");
					content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_PRIMARY_MATH);
				} else if (text.contains("初中英语")) {
					Log.v("knowledge_debug", "初中英语");
					content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_ENG);
				} else if (text.contains("初中数学")) {
					Log.v("knowledge_debug", "初中数学");
					content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_MATH);
				} else if (text.contains("初中物理")) {
					Log.v("knowledge_debug", "初中物理");
					content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_PHYSICS);
				} else if (text.contains("初中化学")) {
					Log.v("knowledge_debug", "初中化学");
					content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_CHEMISTRY);
				}
			}
		}

		return content_uri;
	}

	/**
	 * Reads pack_version from the first knowledge_package row and returns 0 when the query gives
	 * no cursor or no rows. getColumnIndexOrThrow throws IllegalArgumentException if the column is
	 * absent.
	 */
	public static int getKnowledgePackageVersion(Context context) {
		int version = 0;
		Uri Content_Uri = Uri.withAppendedPath(AUTHORITY_URI, KNOWLEDGE_PACKAGE_TABLE_NAME);
		Cursor cursor = context.getContentResolver().query(Content_Uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				final int columns_version;
				cursor.moveToFirst();
				columns_version = cursor.getColumnIndexOrThrow(COLUMNS_PACKAGE_VERSION);
				version = cursor.getInt(columns_version);
			}
			cursor.close();
		}
		return version;
	}

	/**
	 * Only stage 2 with sub 2 or 3, and stage 3 with sub 2, 3, 8 or 9, have tables; any other
	 * pair, including the -1 codes, gives null.
	 */
	private static Uri getKnowledgeUri(Context context, int stage, int sub) {
		Uri content_uri = null;
		if (stage == 2) {
			if (sub == 2) {
				content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_PRIMARY_MATH);
			} else if (sub == 3) {
				content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_PRIMARY_ENG);
			}
		} else if (stage == 3) {
			if (sub == 2) {
				content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_MATH);
			} else if (sub == 3) {
				content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_ENG);
			} else if(sub == 8) {
				content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_PHYSICS);
			}else if(sub == 9) {
				content_uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_MIDDLE_CHEMISTRY);
			}
		}
		return content_uri;
	}

	/**
	 * Seeds the result with the input name, so a non-empty name with no table or no matching row
	 * comes back unchanged as a one-item list. A matching row replaces it with the split
	 * new_knowledge, e.g. "A;B" becomes [A, B].
	 */
	public static List<String> convertKnowledge(Context context, int stage, int sub, String knowledgeName) {
		List<String> dataList = new ArrayList<String>();
		dataList.clear();
		if (TextUtils.isEmpty(knowledgeName)) {
			return dataList;
		}
		dataList.add(knowledgeName);
		Uri content_uri = getKnowledgeUri(context, stage, sub);
		if (content_uri == null) {
			return dataList;
		}
		String selection = COLUMNS_OLD_KNOWLEDGE + "=?";
		String[] selectionArgs = {knowledgeName};
		Cursor cursor = context.getContentResolver().query(content_uri, null, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String strNewKnowledge;
				final int columns_new_knowledge_index;
				columns_new_knowledge_index = cursor.getColumnIndexOrThrow(COLUMNS_NEW_KNOWLEDGE);
				strNewKnowledge = cursor.getString(columns_new_knowledge_index);
				// Cleared first, so a matching row whose new_knowledge is empty yields an empty
				// list rather than the input name.
				dataList.clear();
				if (!TextUtils.isEmpty(strNewKnowledge)) {

					String[] knowledgeList = strNewKnowledge.split(";");
					dataList = Arrays.asList(knowledgeList);
				}
			}
			cursor.close();
		}
		return dataList;
	}

	/**
	 * Same lookup as convertKnowledge, but without the input name as a fallback. It returns an
	 * empty list when there is no table or no matching row.
	 */
	public static List<String> convertKnowledgeNew(Context context, int stage, int sub, String knowledgeName) {
		List<String> dataList = new ArrayList<String>();
		dataList.clear();
		if (TextUtils.isEmpty(knowledgeName)) {
			return dataList;
		}
		Uri content_uri = getKnowledgeUri(context, stage, sub);
		if (content_uri == null) {
			return dataList;
		}
		String selection = COLUMNS_OLD_KNOWLEDGE + "=?";
		String[] selectionArgs = {knowledgeName};
		Cursor cursor = context.getContentResolver().query(content_uri, null, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String strNewKnowledge;
				final int columns_new_knowledge_index;
				columns_new_knowledge_index = cursor.getColumnIndexOrThrow(COLUMNS_NEW_KNOWLEDGE);
				strNewKnowledge = cursor.getString(columns_new_knowledge_index);
				dataList.clear();
				if (!TextUtils.isEmpty(strNewKnowledge)) {

					String[] knowledgeList = strNewKnowledge.split(";");
					dataList = Arrays.asList(knowledgeList);
				}
			}
			cursor.close();
		}
		return dataList;
	}

	/**
	 * Runs one query per input name and merges the split results in first-seen order, skipping
	 * repeats. For example, names mapping to "A;B" and "B;C" give [A, B, C]. Names without a
	 * matching row add nothing, so the result can be empty.
	 */
	public static List<String> convertKnowledge(Context context, int stage, int sub, List<String> knowledgeNameList) {
		List<String> dataList = new ArrayList<String>();
		dataList.clear();
		if (knowledgeNameList == null || knowledgeNameList.size() <= 0) {
			return dataList;
		}
		Uri content_uri = getKnowledgeUri(context, stage, sub);
		if (content_uri == null) {
			return dataList;
		}
		int nKnowListSize = knowledgeNameList.size();
		for (int i = 0; i < nKnowListSize; i++) {
			String selection = COLUMNS_OLD_KNOWLEDGE + "=?";
			String[] selectionArgs = {knowledgeNameList.get(i)};
			Cursor cursor = context.getContentResolver().query(content_uri, null, selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String strNewKnowledge;
					final int columns_new_knowledge_index;
					columns_new_knowledge_index = cursor.getColumnIndexOrThrow(COLUMNS_NEW_KNOWLEDGE);
					strNewKnowledge = cursor.getString(columns_new_knowledge_index);
					if (!TextUtils.isEmpty(strNewKnowledge)) {

						String[] knowledgeList = strNewKnowledge.split(";");
						if (knowledgeList != null && knowledgeList.length > 0) {
							for (String know : knowledgeList) {
								if (!dataList.contains(know)) {
									dataList.add(know);
								}
							}
						}
					}
				}
				cursor.close();
			}
		}

		return dataList;
	}

	/**
	 * Stores version, path and the current time. If any package row exists, every row is updated
	 * because no selection is passed; otherwise, or when the query returns no cursor, a row is
	 * inserted. The time is left out when formatting returned "".
	 */
	public static void updatePackageInfo(Context context, int version, String path) {

		ContentValues cv = new ContentValues();
		cv.put(COLUMNS_PACKAGE_VERSION, version);
		cv.put(COLUMNS_PACKAGE_PATH, path);

		String strDate = getTimeFromTimestamp(System.currentTimeMillis());
		if (!TextUtils.isEmpty(strDate)) {
			cv.put(COLUMNS_LAST_TIME, strDate);
		}

		Uri Content_Uri = Uri.withAppendedPath(AUTHORITY_URI, KNOWLEDGE_PACKAGE_TABLE_NAME);
		Cursor cursor = context.getContentResolver().query(Content_Uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				context.getContentResolver().update(Content_Uri, cv, null, null);
			} else {
				context.getContentResolver().insert(Content_Uri, cv);
			}
			cursor.close();
		} else {
			context.getContentResolver().insert(Content_Uri, cv);
		}
	}

	/**
	 * Read, increment, write: a missing row leaves the count at 0, so the first call inserts 1,
	 * and a stored 4 becomes 5. The same call also refreshes the time column.
	 */
	public static void updateDownloadCount(Context context) {
		boolean isFind = false;
		int downlaod_count = 0;
		Uri Content_Uri = Uri.withAppendedPath(AUTHORITY_URI, KNOWLEDGE_PACKAGE_TABLE_NAME);
		Cursor cursor = context.getContentResolver().query(Content_Uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				final int columns_download_count;
				columns_download_count = cursor.getColumnIndexOrThrow(COLUMNS_DOWNLOAD_COUNT);
				downlaod_count = cursor.getInt(columns_download_count);
				isFind = true;
			}
			cursor.close();
		}

		Date ss = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(ss.getTime());

		downlaod_count++;

		ContentValues cv = new ContentValues();
		cv.put(COLUMNS_DOWNLOAD_COUNT, downlaod_count);
		cv.put(COLUMNS_LAST_TIME, time);
		if (isFind) {
			context.getContentResolver().update(Content_Uri, cv, null, null);
		} else {
			context.getContentResolver().insert(Content_Uri, cv);
		}

	}

	/**
	 * Upsert keyed on the old name that processText extracts from the text. It returns early on -1
	 * codes from getStage or getSubject, or when the pair has no table.
	 */
	public static void updateKnowledgeInfo(Context context, int stage, int sub, String text) {
		if (stage == -1 || sub == -1 || TextUtils.isEmpty(text)) {
			return;
		}

		KnowUpdateTextUtils.KnowUpdateTextInfo kti = KnowUpdateTextUtils.processText(text);

		Uri content_uri = getKnowledgeUri(context, stage, sub);
		if (content_uri == null) {
			return;
		}

		ContentValues cv = new ContentValues();
		cv.put("old_knowledge", kti.getOldKnow());
		cv.put("new_knowledge", kti.getNewKnow());

		String selection = "old_knowledge=?";
		String[] selectionArgs = {kti.getOldKnow()};
		Cursor cursor = context.getContentResolver().query(content_uri, null, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// The update reuses the lookup selection, so only rows with this old name are
				// rewritten.
				context.getContentResolver().update(content_uri, cv, selection, selectionArgs);
			} else {
				context.getContentResolver().insert(content_uri, cv);
			}
			cursor.close();
		} else {
			context.getContentResolver().insert(content_uri, cv);
		}

	}

	/**
	 * Same upsert as the code-based overload, for a URI the caller already holds, such as one from
	 * getUri. Only the insert after a null cursor is wrapped in try, so a failure there is logged;
	 * the other provider calls are not wrapped.
	 */
	public static void updateKnowledgeInfo(Context context, Uri uri, String text) {
		if (uri == null || TextUtils.isEmpty(text)) {
			return;
		}

		KnowUpdateTextUtils.KnowUpdateTextInfo kti = KnowUpdateTextUtils.processText(text);

		ContentValues cv = new ContentValues();
		cv.put("old_knowledge", kti.getOldKnow());
		cv.put("new_knowledge", kti.getNewKnow());

		String selection = "old_knowledge=?";
		String[] selectionArgs = {kti.getOldKnow()};
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				context.getContentResolver().update(uri, cv, selection, selectionArgs);
			} else {
				context.getContentResolver().insert(uri, cv);
			}
			cursor.close();
		} else {
			try {
				context.getContentResolver().insert(uri, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Looks only at the primary math table; true when the query gives no cursor or no rows,
	 * whatever the other tables hold.
	 */
	public static boolean isEmpty(Context context) {
		boolean isEmpty = true;
		Uri Content_Uri = Uri.withAppendedPath(AUTHORITY_URI, SEGMENT_PRIMARY_MATH);
		Cursor cursor = context.getContentResolver().query(Content_Uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isEmpty = false;
			}
			cursor.close();
		}
		return isEmpty;
	}

	/**
	 * Reverse of convertKnowledge: returns the old_knowledge of the first row whose list contains
	 * the name. It returns "" for an empty name, a pair without a table, or no match.
	 */
	public static String convertNewKnowledgeToOld(Context context, int stage, int sub, String newKnowledgeName) {
		if (TextUtils.isEmpty(newKnowledgeName)) {
			return "";
		}
		Uri content_uri = getKnowledgeUri(context, stage, sub);
		if (content_uri == null) {
			return "";
		}
		// new_knowledge holds a ';'-separated list; match the name as the whole value, first, middle or last entry
		String selection = COLUMNS_NEW_KNOWLEDGE + " = ?"
				+ " or new_knowledge like ?" + " or new_knowledge like ?"
				+ " or new_knowledge like ?";
		String[] selectionArgs = {
				"" + newKnowledgeName,
				newKnowledgeName + ";%",
				"%;" + newKnowledgeName + ";%",
				"%;" + newKnowledgeName
		};
		Cursor cursor = context.getContentResolver().query(content_uri, null, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String strOldKnowledge;
				final int columns_old_knowledge_index;
				columns_old_knowledge_index = cursor.getColumnIndexOrThrow(COLUMNS_OLD_KNOWLEDGE);
				strOldKnowledge = cursor.getString(columns_old_knowledge_index);
				// Closed here because the return skips the close below.
				cursor.close();
				return strOldKnowledge;
			}
			cursor.close();
		}
		return "";
	}

	public static int getKnowledgeVersion(Context context) {
		int version = 0;
		Uri Content_Uri = Uri.withAppendedPath(AUTHORITY_URI, KNOWLEDGE_PACKAGE_TABLE_NAME);
		Cursor cursor = context.getContentResolver().query(Content_Uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int columns_version;
				columns_version = cursor.getColumnIndexOrThrow(COLUMNS_PACKAGE_VERSION);
				version = cursor.getInt(columns_version);
			}
			cursor.close();
		}
		return version;
	}

	/**
	 * Formats in the device's default time zone with second precision; any exception is printed
	 * and "" is returned.
	 */
	public static String getTimeFromTimestamp(long timestamp) {
		String strDate = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(timestamp);
			strDate = dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	/**
	 * Parses the same pattern in the default time zone and returns 0 on a parse failure or a null
	 * string. Because storage keeps only seconds, a round trip drops milliseconds: 1000123 ms
	 * comes back as 1000000.
	 */
	public static long dateToStamp(String s) {
		long ts = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = simpleDateFormat.parse(s);
			ts = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception ep) {
			ep.printStackTrace();
		}
		return ts;
	}

	/**
	 * Returns the stored time as epoch milliseconds, or 0 when there is no row or the string does
	 * not parse. updatePackageInfo and updateDownloadCount both write this column, so whichever
	 * ran last sets it.
	 */
	public static long getUpdateTime(Context context) {
		long nTime = 0;
		Uri Content_Uri = Uri.withAppendedPath(AUTHORITY_URI, KNOWLEDGE_PACKAGE_TABLE_NAME);
		Cursor cursor = context.getContentResolver().query(Content_Uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String strTime;
				int columns_time;
				columns_time = cursor.getColumnIndexOrThrow(COLUMNS_LAST_TIME);
				strTime = cursor.getString(columns_time);
				nTime = dateToStamp(strTime);
			}
			cursor.close();
		}
		return nTime;
	}
}
