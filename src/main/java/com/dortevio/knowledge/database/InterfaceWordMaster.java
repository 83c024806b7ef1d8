/*
 * Declares the wordmaster table name, its column keys and a content URI, together with the
 * operations for updating, deleting and reading word-mastery records. Deletion works on a single
 * WordMaster, a user and file name pair, or a whole user, and getAllWrongWord returns words for a
 * user narrowed by unite, segment and group.
 */
package com.dortevio.knowledge.database;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

public interface InterfaceWordMaster {

	public static final String DATABASE_WORDMASTER_TABLE = "wordmaster";

    public static final String KEY_WM_USERID = "userid";

    public static final String KEY_WM_SEGMENT = "segment";

    public static final String KEY_WM_UNITE = "unite";

    public static final String KEY_WM_WORD = "word";

    public static final String KEY_WM_FILEID = "fileid";

    public static final String KEY_WM_STREX = "strex";

    public static final String KEY_WM_MASTER = "master";

    public static final String KEY_WM_OLDMASTER = "oldmaster";

    public static final String KEY_WM_CURRENTTIME = "currentTime";

    public static final String KEY_WM_DICTATIONTYPE = "dictationType";

    public static final String KEY_WM_TESTRESULT = "testResult";


    /**
     * Uses its own authority, not KNOWLEDGE_AUTHORITY, with the table name as the path segment.
     */
    public static final Uri CONTENT_URI_WORDMASTER = Uri.parse("content://com.jacp.provider.demo.common/"
	    + DATABASE_WORDMASTER_TABLE);

	public boolean updateWordMaster(WordMaster wordmaster, Context context,
			boolean isUpload);

	/**
	 * Takes an extra isReTest flag alongside isUpload.
	 */
	public boolean updateWordMaster(WordMaster wordmaster, Context context,
			boolean isUpload, boolean isReTest);

	public boolean deleteWordMaster(WordMaster wordmaster, Context context);

	public boolean deleteWordMasterByFileID(String userName, String fileName,
			Context context);

	public boolean deleteWordMasterByUserID(String userName, Context context);

	public ArrayList<String> getAllWrongWord(Context ctx, String userName,
			String unite, String segment, String wm_group);

}
