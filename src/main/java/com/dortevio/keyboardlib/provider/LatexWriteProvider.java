/*
 * Serves a content provider whose only useful call is a query on the recog_result path of
 * AUTHORITY, which returns a one-column cursor named recog_result holding candidate strings; any
 * other URI gives null, and getType, insert, update and delete return null or 0. The query parses
 * each projection entry as a short through getShort, then builds up to
 * FORMULA_RECOG_CANDIDATE_COUNT rows, dropping repeats and swapping the less-than sign and the
 * angle sign in each.
 */
package com.dortevio.keyboardlib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LatexWriteProvider extends ContentProvider {

	private static final String TAG = "LatexWriteProvider";

	public static final String AUTHORITY = "com.dortevio.provider.latexWriteProvider";

	private static final int TABLE_CODE = 1;
	/**
	 * Number of candidate slots the query loop reads; repeats among them are skipped, so the
	 * cursor can hold fewer rows than this.
	 */
	private static final int FORMULA_RECOG_CANDIDATE_COUNT = 3;

	private static final UriMatcher mUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		mUriMatcher.addURI(AUTHORITY, "recog_result", TABLE_CODE);
	}

	private int getCode(Uri uri) {
		return mUriMatcher.match(uri);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (getCode(uri) == TABLE_CODE) {
			short[] cur_point = new short[projection.length];
			for (int i = 0; i < cur_point.length; i++) {
				// Projection entries are read as numbers, not column names; a non-numeric entry
				// becomes 0 through getShort.
				cur_point[i] = getShort(projection[i]);
			}
			int ret = 0;
			Log.v(TAG, "ret = " + ret);

			if (ret >= 0) {// 识别成功

				String[] COLUMN_NAME = { "recog_result" };
				MatrixCursor matrixCursor = new MatrixCursor(COLUMN_NAME);
				List<String> resultList = new ArrayList<String>();
				for (int i = 0; i < FORMULA_RECOG_CANDIDATE_COUNT; i++) {

					String strResult = "";
					Log.v(TAG, "strResult = " + strResult);
					// resultList stores each candidate before the symbol swap below, so repeats
					// are detected on the raw text, not on the swapped text.
					if (resultList.contains(strResult)) {
						continue; // 手写返回结果去重
					} else {
						resultList.add(strResult);
						// The swap is one-way per string: a string holding both symbols only has
						// its less-than signs replaced, e.g. "<∠" becomes "∠∠".
						if (strResult.contains("<")) {
							strResult = strResult.replace("<", "∠");
						} else if (strResult.contains("∠")) {
							strResult = strResult.replace("∠", "<");
						}
						matrixCursor.addRow(new Object[] { strResult });
					}
				}
				return matrixCursor;
			}
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	/**
	 * Returns 0 both for "0" and for any text Short.parseShort rejects (null, non-digits, or
	 * values outside -32768 to 32767), so callers cannot tell these apart.
	 */
	public static short getShort(String txt){
		short y = 0;
		try {
			y = Short.parseShort(txt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return y;
	}
}
