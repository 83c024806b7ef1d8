/*
 * Reads and writes media tables through one shared DatabaseHelper. flash_info and video_info hold
 * media records keyed by knowledge name and file id, flash_local and video_local tie a file id to
 * a path on disk, and media_url maps an old URL to a new one. Callers get the single instance from
 * getInstance, so every method works on the same helper. Path lookups by file id also delete rows
 * whose file is no longer on disk. The update methods choose between the flash and video tables
 * from a media info object's mediaMark.
 */
package com.dortevio.knowledge.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashNetObj;
import com.dortevio.knowledge.domain.page.textsoundview5051.VideoNetObj;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FlashDBReader {
	private static final String TAG = FlashDBReader.class.getSimpleName();
	private DatabaseHelper helper;
	/**
	 * Set once by getInstance and never cleared, so it lives as long as the process.
	 */
	private static FlashDBReader instance;

	private FlashDBReader(Context ctx) {
		helper = new DatabaseHelper(ctx);

	}

	/**
	 * Synchronized so that two threads making the first call concurrently still create only one
	 * reader; the helper is built from the first caller's ctx, and ctx in later calls is ignored.
	 */
	public static synchronized FlashDBReader getInstance(Context ctx) {
		if (instance == null) {
			instance = new FlashDBReader(ctx);
		}
		return instance;
	}

	/**
	 * Returns one FlashNetObj per flash_info row or one VideoNetObj per video_info row whose
	 * know_name matches, in cursor order, or an empty list when no row matches. Each object is
	 * given kname as passed in, not the trimmed form used in the query.
	 */
	public List<Object> getMediaByKName(String kname, PageInfo.MediaType mt) {
		List<Object> resList = new ArrayList<Object>();
		String[] columns = {"subject_id", "file_id", "file_name", "file_path", "file_url"};
		String selection = "know_name=?";
		String[] selectionArgs = {kname.trim()};
		Cursor cur = null;
		if (mt == PageInfo.MediaType.FLASH)
			cur = helper.getReadableDatabase().query("flash_info", columns, selection, selectionArgs, null, null, null);
		else if (mt == PageInfo.MediaType.VIDEO) {
			cur = helper.getReadableDatabase().query("video_info", columns, selection, selectionArgs, null, null, null);
		}
		try {
			// Column indexes are looked up once, outside the loop, and reused for every row.
			int sidindex = cur.getColumnIndex("subject_id");
			int fidindex = cur.getColumnIndex("file_id");
			int fnameindex = cur.getColumnIndex("file_name");
			int furlindex = cur.getColumnIndex("file_url");
			int fpathindex = cur.getColumnIndex("file_path");
			while (cur.moveToNext()) {
				String sid = cur.getString(sidindex);
				String fid = cur.getString(fidindex);
				String fname = cur.getString(fnameindex);
				String furl = cur.getString(furlindex);
				String fpath = cur.getString(fpathindex);
				Object item = null;
				if (mt == PageInfo.MediaType.FLASH)
					item = new FlashNetObj(kname, fid, fname, furl, fpath, sid);
				else if (mt == PageInfo.MediaType.VIDEO) {
					item = new VideoNetObj(kname, fid, fname, furl, fpath, sid);
				}
				resList.add(item);
			}
		} finally {
			cur.close();
		}
		return resList;
	}

	/**
	 * Walks the flash_local rows for this file id until one names a file that exists on disk, and
	 * deletes the rows it skipped. Example: rows A (missing) then B (present) delete A and return
	 * B. A lone missing row A is deleted and A is still returned. No rows returns null, and so
	 * does an empty id.
	 */
	public String getLocalFlashPath(String id) {
		if (TextUtils.isEmpty(id))
			return null;
		String[] column = {"file_path"};
		String selection = "file_id=?";
		String[] selectionargs = {id};
		Cursor cur = helper.getReadableDatabase().query("flash_local", column, selection, selectionargs, null, null, null);
		try {
			String path = null;
			List<String> invalidRecord = new ArrayList<String>();
			while (cur.moveToNext()) {
				path = cur.getString(0);
				if (new File(path).exists()) {
					break;
				} else {
					invalidRecord.add(path);
				}
			}
			// Deletion matches on file_path alone, so a stale path is removed under every file id
			// that recorded it, not only under id.
			if (invalidRecord.size() > 0) {
				SQLiteDatabase db = helper.getWritableDatabase();
				for (String line : invalidRecord) {
					String whereclause = "file_path=?";
					String[] whereargs = {line};
					db.delete("flash_local", whereclause, whereargs);
				}
			}
			return path;
		} finally {
			cur.close();
		}
	}

	/**
	 * Same walk-and-prune as getLocalFlashPath, run against video_local.
	 */
	public String getLocalVideoPath(String id) {
		if (TextUtils.isEmpty(id))
			return null;
		String[] column = {"file_path"};
		String selection = "file_id=?";
		String[] selectionArgs = {id};
		Cursor cur = helper.getReadableDatabase().query("video_local", column, selection, selectionArgs, null, null, null);
		try {
			String path = null;
			List<String> invalidRecord = new ArrayList<String>();
			while (cur.moveToNext()) {
				path = cur.getString(0);
				if (new File(path).exists()) {
					break;
				} else {
					invalidRecord.add(path);
				}
			}
			if (invalidRecord.size() > 0) {
				SQLiteDatabase db = helper.getWritableDatabase();
				for (String line : invalidRecord) {
					String whereclause = "file_path=?";
					String[] whereargs = {line};
					db.delete("video_local", whereclause, whereargs);
				}
			}
			return path;
		} finally {
			cur.close();
		}
	}


	/**
	 * True when at least one flash_local row has exactly this path, and false for a null or empty
	 * path.
	 */
	public boolean hasLocalFlash(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		// The selection is built by string concatenation, so each single quote is doubled to keep
		// the path inside one SQL string literal; a'b becomes a''b.
		if (path.contains("'")) {
			path = path.replace("'", "''");
		}
		String[] column = {"file_path"};
		String selection = "file_path='" + path + "'";
		Cursor cur = helper.getReadableDatabase().query("flash_local", column, selection, null, null, null, null);
		try {
			if (cur.getCount() > 0)
				return true;
			else
				return false;
		} finally {
			cur.close();
		}
	}

	/**
	 * Inserts unconditionally, so calling it twice with the same pair stores two rows;
	 * updateLocalFlash checks for the path first.
	 */
	public void insertLocalFlash(String id, String path) {
		ContentValues values = new ContentValues();
		values.put("file_id", id);
		values.put("file_path", path);
		helper.getWritableDatabase().insert("flash_local", null, values);
	}

	/**
	 * Same check as hasLocalFlash, against video_local.
	 */
	public boolean hasLocalVideo(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		if (path.contains("'")) {
			path = path.replace("'", "''");
		}
		String[] column = {"file_path"};
		String selection = "file_path='" + path + "'";
		Cursor cur = helper.getReadableDatabase().query("video_local", column, selection, null, null, null, null);
		try {
			if (cur.getCount() > 0)
				return true;
			else
				return false;
		} finally {
			cur.close();
		}

	}

	public void insertLocalVideo(String id, String path) {
		ContentValues values = new ContentValues();
		values.put("file_id", id);
		values.put("file_path", path);
		helper.getWritableDatabase().insert("video_local", null, values);
	}

	/**
	 * Inserts the pair only when no flash_local row has this path yet. An existing row with the
	 * same path keeps its own file_id, even if that differs from id.
	 */
	public void updateLocalFlash(String id, String path) {
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(path))
			return;
		String[] column = {"file_path"};
		String selection = "file_path=?";
		String[] selectionArgs = {path};
		Cursor cur = helper.getReadableDatabase().query("flash_local", column, selection, selectionArgs, null, null, null);
		try {
			if (cur.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("file_id", id);
				values.put("file_path", path);
				helper.getWritableDatabase().insert("flash_local", null, values);
			}
		} finally {
			cur.close();
		}
	}

	public long updateFlashInfo(String kname, List<FlashNetObj> list) {
		return 0;
	}

	/**
	 * Updates or inserts the local path row for one media file: mediaMark 2 selects flash_local, 1
	 * selects video_local, and any other mark or a null media id returns without writing. An
	 * update rewrites every row carrying that file id.
	 */
	public void updateSingleMediaInfoByLocal(KnowledgeMediaEngine.Knowledge_Media_Info info) {
		if (info == null) return;
		String id = info.ptMediaID;
		String table = null;
		if (info.mediaMark == 2)
			table = "flash_local";
		else if (info.mediaMark == 1)
			table = "video_local";
		if (id == null || table == null) return;
		//查询表中是否有相同的文件id
		String[] columns = {"file_id", "file_path"};
		String selection = "file_id=?";
		String[] selectionArgs = {id};
		Cursor cur = helper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
		// If the query returns no cursor, the row is inserted without checking whether one already
		// exists.
		if (cur != null) {
			ContentValues values = new ContentValues();
			values.put("file_id", info.ptMediaID);
			values.put("file_path", info.ptFilePath);
			SQLiteDatabase db = helper.getWritableDatabase();
			if (cur.getCount() > 0) {
				//如果有同样的id存在，更新数据库
				String whereclause = "file_id=?";
				String[] whereargs = {id};
				db.update(table, values, whereclause, whereargs);
			} else
				db.insert(table, null, values);
			// Closing db closes the helper's shared database, and the helper's next get call opens
			// it again.
			cur.close();
			db.close();
		} else {
			ContentValues values = new ContentValues();
			values.put("file_id", info.ptMediaID);
			values.put("file_path", info.ptFilePath);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.insert(table, null, values);
			db.close();
		}
	}

	/**
	 * Same update-or-insert by file id as updateSingleMediaInfoByLocal, but it writes to
	 * flash_info or video_info using the columns from getContentValues.
	 */
	public void updateSingleMediaInfo(KnowledgeMediaEngine.Knowledge_Media_Info info) {
		if (info == null)
			return;
		String id = info.ptMediaID;
		String table = null;
		if (info.mediaMark == 2)
			table = "flash_info";
		else if (info.mediaMark == 1)
			table = "video_info";
		if (id == null || table == null)
			return;
		String[] columns = {"file_id", "file_path"};
		String selection = "file_id=?";
		String[] selectionArgs = {id};
		Cursor cur = helper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
		if (cur != null) {
			ContentValues cv = getContentValues(info);
			SQLiteDatabase db = helper.getWritableDatabase();
			if (cur.getCount() > 0) {
				String whereclause = "file_id=?";
				String[] whereargs = {id};
				db.update(table, cv, whereclause, whereargs);
			} else
				db.insert(table, null, cv);
			cur.close();
			db.close();
		} else {
			ContentValues cv = getContentValues(info);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.insert(table, null, cv);
			db.close();
		}
	}

	/**
	 * know_name and file_url are stored as empty strings, and subject_id is not set.
	 * getMediaByKName therefore finds these rows only for a name that trims to empty.
	 */
	private ContentValues getContentValues(KnowledgeMediaEngine.Knowledge_Media_Info info) {
		ContentValues values = new ContentValues();
		values.put("know_name", "");
		values.put("file_id", info.ptMediaID);
		values.put("file_name", info.ptMediaName);
		values.put("file_path", info.ptFilePath);
		values.put("file_url", "");
		return values;
	}


	/**
	 * 维护文件服务器传的URL与数据库中URL的映射关系
	 */
	public void insertMediaUrl(String oldURL, String newURL) {
		// Both URLs must be non-null and non-empty, or nothing is written.
		if (oldURL == null || newURL == null || TextUtils.isEmpty(oldURL) || TextUtils.isEmpty(newURL))
			return;
		ContentValues values = new ContentValues();
		values.put("oldurl", oldURL);
		values.put("newurl", newURL);
		// The insert does not check for an existing oldurl row, so repeated calls can store
		// several mappings for one oldURL.
		helper.getWritableDatabase().insert("media_url", null, values);
	}

	/**
	 * Removes every mapping stored for oldURL.
	 */
	public void deleteMediaUrl(String oldURL) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereclause = "oldurl=?";
		String[] whereargs = {oldURL};
		db.delete("media_url", whereclause, whereargs);
	}

	/**
	 * True when at least one media_url row has this oldurl, and false for null or empty input.
	 */
	public boolean isContainsId(String oldURL) {
		if (oldURL == null || TextUtils.isEmpty(oldURL))
			return false;
		String[] columns = {"oldurl", "newurl"};
		String selection = "oldurl=?";
		String[] selectionArgs = {oldURL};
		Cursor cur = helper.getWritableDatabase().query("media_url", columns, selection, selectionArgs, null, null, null);
		if (cur != null) {
			boolean flag = false;
			if (cur.getCount() > 0)
				flag = true;
			cur.close();
			return flag;
		} else
			return false;
	}

	/**
	 * Returns newurl from the first matching row the query yields. With no match, or with null or
	 * empty input, it returns null.
	 */
	public String getNewURL(String oldURL) {
		if (oldURL == null || TextUtils.isEmpty(oldURL))
			return null;
		String[] columns = {"oldurl", "newurl"};
		String selection = "oldurl=?";
		String[] selectionArgs = {oldURL};
		Cursor cursor = helper.getWritableDatabase().query("media_url", columns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			String strUrl = null;
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex("newurl");
				strUrl = cursor.getString(index);
			}
			cursor.close();
			return strUrl;
		} else
			return null;
	}

}
