/*
 * Reads and writes per-subject default-textbook choices through the app's content providers. The
 * default_book table is queried by enterType for two entry families. Each row becomes a
 * SyncBookInfo whose subject is mapped from the stored code, and the synchronized-learning list is
 * then given unit and lesson data parsed from the history provider's JSON. Helper getters reduce
 * these lists to one id per subject or to comma-joined strings. selectDeafaultBook writes a row
 * back and, when the ttl_match provider reports no match for that book, broadcasts a refresh.
 * Every query catches its own exceptions, so a failure yields an empty or partial result rather
 * than throwing.
 */
package com.dortevio.mistakequestion.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renvalix.log.DebugLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds only static helpers and the nested value type; nothing is cached, so every call queries
 * the providers again.
 */
public class SyncBookContentProvider {

    public static final String DEFAULT_AUTHORITY = "com.dortevio.synclearning";

    /**
     * Column names of the default_book table; the same names are read as cursor columns and
     * written as ContentValues keys.
     */
    public static final String DEFAULT_SUBJECT = "subject";


    public static final String DEFAULT_BOOK_ID = "book_id";    // 同步教材Id

    public static final String DEFAULT_PATH = "path";                // 同步教材的路径

    public static final String DEFAULT_ID = "_id";

    /**
     * Each value joins an entry family with a subject code, e.g. prisynclearning1 for math or
     * knowledge_map9 for science.
     */
    public static final String DEFAULT_ENTERTYPE = "enterType";

    public static final Uri defaultBookUri = Uri.parse("content://" + DEFAULT_AUTHORITY + "/default_book");

    /**
     * The history table lives under a separate authority; its rows are matched on bookId and carry
     * JSON text in the data column.
     */
    public static final String HISTORY_AUTHORITY = "com.dortevio.synclearning.provider.HistoryContentProvider";

    public static final String HISTORY_NAME_TABLE_HISTORY = "history";

    public static final String HISTORY_BOOKID = "bookId";

    public static final String HISTORY_DATA = "data";

    public static final String HISTORY_PATH = "path";

    private static final String HISTORY_SCHEME = "content://";

    private static final Uri HISTORY_AUTHORITY_URI = Uri.parse(HISTORY_SCHEME + HISTORY_AUTHORITY);

    private static final Uri HISTORY_CONTENT_URI = Uri.withAppendedPath(HISTORY_AUTHORITY_URI, HISTORY_NAME_TABLE_HISTORY);

    /**
     * Queried by bookid in isNeedRefresh; its match and netconfirm columns decide whether a
     * refresh broadcast is sent.
     */
    private static final Uri ttlmatchuri = Uri.parse("content://com.dortevio.synclearning/ttl_match");




    /**
     * Returns the prisynclearning rows as SyncBookInfo objects, newest _id first, each enriched by
     * checkSyncBookHistory before it is returned.
     */
    public static ArrayList<SyncBookInfo> getSyncDefaultBook(Context context) {
        ArrayList<SyncBookInfo> syncBookInfos = new ArrayList<SyncBookInfo>();
        ContentResolver mContentResolver = context.getContentResolver();
        // Selects the four prisynclearning entry types, one per stored subject code 0, 1, 2 and 9.
        String selection = "enterType = ? or enterType = ? or enterType = ? or enterType = ?";
        String[] selectionArgs = new String[]{"prisynclearning0", "prisynclearning1", "prisynclearning2", "prisynclearning9"};
        String orderbys = DEFAULT_ID + " DESC";
        try {
            // acquireUnstableContentProviderClient returns null when no provider holds the
            // authority; the resulting NullPointerException is caught below and an empty list is
            // returned.
            ContentProviderClient provider = mContentResolver.acquireUnstableContentProviderClient(defaultBookUri);
            Cursor cursor = provider.query(defaultBookUri, null, selection, selectionArgs, orderbys);
            DebugLog.v("cursor=" + cursor);
            if (cursor != null) {
                DebugLog.v("cursor.getCount()=" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    // Rows come newest _id first. Callers that loop and overwrite per subject walk
                    // the list backwards to keep the newest row; getSubBookData stops at the first
                    // match and keeps the newest.
                    while (cursor.moveToNext()){
                        SyncBookInfo info = new SyncBookInfo();
                        info.setBookId(cursor.getString(cursor.getColumnIndex(DEFAULT_BOOK_ID)));
                        info.setBookPath(cursor.getString(cursor.getColumnIndex(DEFAULT_PATH)));
                        DebugLog.v(info.getBookId());
                        DebugLog.v(info.getBookPath());
                        // A null subject column throws here, and the catch then returns only the
                        // rows gathered so far. Codes other than 0, 1, 2 and 9 leave bookSubject
                        // at -1, but the row is still added.
                        String subject = cursor.getString(cursor.getColumnIndex(DEFAULT_SUBJECT));
                        if(subject.equals("0")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_CHN);
                        }else if(subject.equals("1")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_MATH);
                        }else if(subject.equals("2")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_ENG);
                        } else if (subject.equals("9")) {
                            info.setBookSubject(SyncBookInfo.SUBJECT_SIENCE);
                        }
                        syncBookInfos.add(info);
                    }
                }
                cursor.close();
            }
            provider.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failed query; an empty list simply makes no history lookups.
        checkSyncBookHistory(context, syncBookInfos);
        return syncBookInfos;
    }


    /**
     * Returns the math book id, or "" when there is none. With several math rows the first one in
     * the list, the newest, wins.
     */
    public static String getMahtBookId(Context context) {
        String mathBookid = "";
        // Runs the full query, plus one history query per row, even though only ids are used here.
        ArrayList<SyncBookInfo> syncBookInfos = getSyncDefaultBook(context);;
        if (syncBookInfos != null) {
            DebugLog.v("getMahtBookId syncBookInfos.size()=" + syncBookInfos.size());
            for (int j = syncBookInfos.size() - 1; j >= 0; j--) {
                SyncBookInfo info = syncBookInfos.get(j);
                if (info != null) {
                    DebugLog.v("getMahtBookId info.getBookSubject()=" + info.getBookSubject());
                    if (info.getBookSubject() == SyncBookInfo.SUBJECT_MATH) {
                        mathBookid = info.getBookId();
                    }
                }
            }
        }

        return mathBookid;
    }

    /**
     * Returns two comma-joined strings in Chinese, math, English, science order: book ids, then
     * catalog flags. With a Chinese book c1 whose catalog is u3 and a math book m2 with no
     * history, the result is {"c1,m2,,", "u3,,,"}.
     */
    public static String[] getAllBookIdAndCata(Context context) {
        String chineseBookid = "";
        String mathBookid = "";
        String englishBookid = "";
        String sienceBookid = "";
        String chineseBookCata = "";
        String mathBookCata = "";
        String englishBookCata = "";
        String sienceBookCata = "";
        ArrayList<SyncBookInfo> syncBookInfos = getSyncDefaultBook(context);
        if (syncBookInfos != null) {
            DebugLog.v("getAllBookId syncBookInfos.size()=" + syncBookInfos.size());
            for (int j = syncBookInfos.size() - 1; j >= 0; j--) {
                SyncBookInfo info = syncBookInfos.get(j);
                if (info != null) {
                    DebugLog.v("getAllBookId info.getBookSubject()=" + info.getBookSubject());
                    if (info.getBookSubject() == SyncBookInfo.SUBJECT_CHN) {
                        chineseBookid = info.getBookId();
                        chineseBookCata = info.getUnitFlag();
                    } else if (info.getBookSubject() == SyncBookInfo.SUBJECT_MATH) {
                        mathBookid = info.getBookId();
                        mathBookCata = info.getUnitFlag();
                    } else if (info.getBookSubject() == SyncBookInfo.SUBJECT_ENG) {
                        englishBookid = info.getBookId();
                        englishBookCata = info.getUnitFlag();
                    } else {
                        sienceBookid = info.getBookId();
                        sienceBookCata = info.getUnitFlag();
                    }
                }
            }
        }
        DebugLog.v("getAllBookId chineseBookid=" + chineseBookid + "---mathBookid=" + mathBookid + "---englishBookid=" + englishBookid);
        String BookIds = chineseBookid + "," + mathBookid + "," + englishBookid + "," + sienceBookid;
        // getHandlerStr turns a missing or literal "null" catalog into an empty field, so all four
        // positions stay aligned.
        String BookCatas = getHandlerStr(chineseBookCata) + "," + getHandlerStr(mathBookCata) + "," + getHandlerStr(englishBookCata) + "," + getHandlerStr(sienceBookCata);
        String[] result = {BookIds, BookCatas};
        return result;
    }

    /**
     * Builds the same four-slot id string as getAllBookIdAndCata, but from the knowledge_map rows
     * and with no catalog part.
     */
    public static String getKnowledgeAllBookId(Context context) {
        String chineseBookid = "";
        String mathBookid = "";
        String englishBookid = "";
        String sienceBookid = "";
        ArrayList<SyncBookInfo> syncBookInfos = getAiKnowledgeDefaultBook(context);
        if (syncBookInfos != null) {
            DebugLog.v("getAllBookId syncBookInfos.size()=" + syncBookInfos.size());
            // Walks forward, so when a subject has several rows, the one read last, the lowest
            // _id, is kept.
            for (int j = 0; j < syncBookInfos.size(); j++) {
                SyncBookInfo info = syncBookInfos.get(j);
                if (info != null) {
                    DebugLog.v("getAllBookId info.getBookSubject()=" + info.getBookSubject());
                    if (info.getBookSubject() == SyncBookInfo.SUBJECT_CHN) {
                        chineseBookid = info.getBookId();
                    } else if (info.getBookSubject() == SyncBookInfo.SUBJECT_MATH) {
                        mathBookid = info.getBookId();
                    } else if (info.getBookSubject() == SyncBookInfo.SUBJECT_ENG) {
                        englishBookid = info.getBookId();
                    } else {
                        sienceBookid = info.getBookId();
                    }
                }
            }
        }
        DebugLog.v("getKnowledgeAllBookId chineseBookid=" + chineseBookid + "---mathBookid=" + mathBookid + "---englishBookid=" + englishBookid);
        String BookIds = chineseBookid + "," + mathBookid + "," + englishBookid + "," + sienceBookid;
        return BookIds;
    }

    /**
     * Returns cataId unless it is null, empty or the text "null"; in those cases it returns an
     * empty string.
     */
    private static String getHandlerStr(String cataId) {
        String result = "";
        if (!TextUtils.isEmpty(cataId)) {
            if (!cataId.equals("null")) {
                result = cataId;
            }
        }

        return result;
    }

    /**
     * Uses the same query and subject mapping as getSyncDefaultBook, but for the knowledge_map
     * entry types and with no history step, so the unit and lesson fields stay null.
     */
    public static ArrayList<SyncBookInfo> getAiKnowledgeDefaultBook(Context context) {
        ArrayList<SyncBookInfo> syncBookInfos = new ArrayList<SyncBookInfo>();
        ContentResolver mContentResolver = context.getContentResolver();
        String selection = "enterType = ? or enterType = ? or enterType = ? or enterType = ?";
        String[] selectionArgs = new String[]{"knowledge_map0", "knowledge_map1", "knowledge_map2", "knowledge_map9"};
        String orderbys = DEFAULT_ID + " DESC";
        try {
            ContentProviderClient provider = mContentResolver.acquireUnstableContentProviderClient(defaultBookUri);
            Cursor cursor = provider.query(defaultBookUri, null, selection, selectionArgs, orderbys);
            DebugLog.v("cursor=" + cursor);
            if (cursor != null) {
                DebugLog.v("cursor.getCount()=" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()){
                        SyncBookInfo info = new SyncBookInfo();
                        info.setBookId(cursor.getString(cursor.getColumnIndex(DEFAULT_BOOK_ID)));
                        info.setBookPath(cursor.getString(cursor.getColumnIndex(DEFAULT_PATH)));
                        DebugLog.v(info.getBookId());
                        DebugLog.v(info.getBookPath());
                        String subject = cursor.getString(cursor.getColumnIndex(DEFAULT_SUBJECT));
                        if(subject.equals("0")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_CHN);
                        }else if(subject.equals("1")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_MATH);
                        }else if(subject.equals("2")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_ENG);
                        } else if (subject.equals("9")) {
                            info.setBookSubject(SyncBookInfo.SUBJECT_SIENCE);
                        }
                        syncBookInfos.add(info);
                    }
                }
                cursor.close();
            }
            provider.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncBookInfos;
    }

    /**
     * Looks up rows of the book table by book_id, newest first, mapping subjects in the same way;
     * no history data is added.
     */
    public static ArrayList<SyncBookInfo> searchLocalBookByBookId(Context context, String bookid) {
        ArrayList<SyncBookInfo> syncBookInfos = new ArrayList<SyncBookInfo>();
        ContentResolver mContentResolver = context.getContentResolver();
        String selection = "book_id = ?";
        DebugLog.v("bookid=" + bookid);
        String[] selectionArgs = new String[]{bookid};
        String orderbys = DEFAULT_ID + " DESC";
        // This local Uri shadows the static defaultBookUri and points to the book table instead of
        // default_book.
        Uri defaultBookUri = Uri.parse("content://com.dortevio.synclearning/book");
        try {
            ContentProviderClient provider = mContentResolver.acquireUnstableContentProviderClient(defaultBookUri);
            Cursor cursor = provider.query(defaultBookUri, null, selection, selectionArgs, orderbys);
            DebugLog.v("cursor=" + cursor);
            if (cursor != null) {
                DebugLog.v("cursor.getCount()=" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()){
                        SyncBookInfo info = new SyncBookInfo();
                        info.setBookId(cursor.getString(cursor.getColumnIndex(DEFAULT_BOOK_ID)));
                        info.setBookPath(cursor.getString(cursor.getColumnIndex(DEFAULT_PATH)));
                        DebugLog.v(info.getBookId());
                        DebugLog.v(info.getBookPath());
                        String subject = cursor.getString(cursor.getColumnIndex(DEFAULT_SUBJECT));
                        if(subject.equals("0")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_CHN);
                        }else if(subject.equals("1")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_MATH);
                        }else if(subject.equals("2")){
                            info.setBookSubject(SyncBookInfo.SUBJECT_ENG);
                        } else if (subject.equals("9")) {
                            info.setBookSubject(SyncBookInfo.SUBJECT_SIENCE);
                        }
                        syncBookInfos.add(info);
                    }
                }
                cursor.close();
            }
            provider.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncBookInfos;
    }

    /**
     * True when some row of the given subject, checked newest first, has a path to a file that
     * exists on disk; false when none does or the list is empty.
     */
    public static boolean checkSubBookExist(Context context, int subject) {
        ArrayList<SyncBookInfo> infoList = getSyncDefaultBook(context);
        for (SyncBookInfo info : infoList) {
            if (info.getBookSubject() == subject) {
                String path = info.getBookPath();
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when no row has this subject; the object returned carries the history fields
     * set during getSyncDefaultBook.
     */
    public static SyncBookInfo getSubBookData(Context context, int subject) {
        ArrayList<SyncBookInfo> infoList = getSyncDefaultBook(context);
        for (SyncBookInfo info : infoList) {
            if (info.getBookSubject() == subject) {
                return info;
            }
        }
        return null;
    }

    /**
     * Fills in unit name, catalog flag and lesson name on each book in place, from the history
     * provider, with one query per book.
     */
    private static void checkSyncBookHistory(Context context, ArrayList<SyncBookInfo> syncBookInfos) {
        if(syncBookInfos!=null) {
            ContentResolver mContentResolver = context.getContentResolver();
            String selection = "bookId = ?";
            String[] selectionArgs = null;
            for (int j = 0; j < syncBookInfos.size(); j++) {
                SyncBookInfo bookInfo = syncBookInfos.get(j);
                String bookId = bookInfo.getBookId();
                selectionArgs = new String[]{bookId};
                // Rows come by id descending and each one overwrites the fields it contains, so
                // the values left are from the row read last, the lowest id.
                String orderbys = "id DESC";
                try {
                    // Each book gets its own client, released after its query; a failure for one
                    // book is caught and the loop moves on to the next.
                    ContentProviderClient provider = mContentResolver.acquireUnstableContentProviderClient(HISTORY_CONTENT_URI);
                    Cursor cursor = provider.query(HISTORY_CONTENT_URI, null, selection, selectionArgs, orderbys);
                    DebugLog.v("cursor=" + cursor);
                    if (cursor != null) {
                        if(cursor.getCount() > 0) {
                            DebugLog.v("cursor.getCount()=" + cursor.getCount());
                            while (cursor.moveToNext()) {
                                String unitData = cursor.getString(cursor.getColumnIndex(HISTORY_DATA));
                                DebugLog.v("unitData=" + unitData);
                                try {
                                    // Only keys that are present are copied, so a row lacking
                                    // catalog leaves any earlier value in place. If the JSON fails
                                    // to parse or a value is not a String, the inner catch skips
                                    // the rest of that row.
                                    JSONObject object = new JSONObject(unitData);
                                    if (object.has("uniteName")) {
                                        bookInfo.setUnitName((String) object.opt("uniteName"));
                                        DebugLog.v("(String) object.opt(\"uniteName\")=" + (String) object.opt("uniteName"));
                                    }
                                    if (object.has("catalog")) {
                                        bookInfo.setUnitFlag((String) object.opt("catalog"));
                                        DebugLog.v("(String) object.opt(\"catalog\")=" + (String) object.opt("catalog"));
                                    }
                                    if (object.has("catalogName")) {
                                        bookInfo.setLessonName((String) object.opt("catalogName"));
                                        DebugLog.v("(String) object.opt(\"catalogName\")=" + (String) object.opt("catalogName"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        cursor.close();
                    }
                    provider.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a subject constant to the name sent in the refresh broadcast; an unknown subject gives
     * null.
     */
    private static String getSujectString(int subject) {
        if (subject == SyncBookInfo.SUBJECT_CHN) {
            return "chinese_en";
        } else if (subject == SyncBookInfo.SUBJECT_ENG) {
            return "english_en";
        } else if (subject == SyncBookInfo.SUBJECT_MATH) {
            return "math_en";
        } else if (subject == SyncBookInfo.SUBJECT_SIENCE) {
            return "siecnce_en";
        }
        return null;
    }

    /**
     * Returns true only for match 0 with netconfirm -1. With no ttl_match row, or when the query
     * fails, the defaults 0 and -1 stay and the answer is true; a row with match 1 gives false. An
     * empty bookId gives false without any query.
     */
    private static boolean isNeedRefresh(Context context, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }

        int ttlMatch = 0;
        int netConfirm = -1;
        String selection = "bookid = ?";
        String[] selectionArgs = new String[]{bookId};
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(ttlmatchuri);
            Cursor cursor = client.query(ttlmatchuri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Only the first row is read, even when several share the bookid.
                    cursor.moveToFirst();
                    ttlMatch = cursor.getInt(cursor.getColumnIndex("match"));
                    netConfirm = cursor.getInt(cursor.getColumnIndex("netconfirm"));
                }
                cursor.close();
            }
            client.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ttlMatch == 0 && netConfirm == -1) {
            return true;
        }
        return false;
    }

    /**
     * Records a subject's default book by inserting a default_book row, then may ask for a match
     * refresh.
     */
    public static void selectDeafaultBook(Context context, int subject, String bookId, String path) {

        String enterType = "";
        String subJ = "";
        // Constants 0, 1 and 2 are stored as their own digits, while science, constant 3, is
        // stored as 9 so that getSyncDefaultBook maps it back. An unknown subject inserts an empty
        // enterType and an empty subject.
        if (subject == SyncBookInfo.SUBJECT_CHN) {
            enterType = "prisynclearning0";
            subJ = subject + "";
        } else if (subject == SyncBookInfo.SUBJECT_MATH) {
            enterType = "prisynclearning1";
            subJ = subject + "";
        } else if (subject == SyncBookInfo.SUBJECT_ENG) {
            enterType = "prisynclearning2";
            subJ = subject + "";
        } else if (subject == SyncBookInfo.SUBJECT_SIENCE) {
            enterType = "prisynclearning9";
            subJ = "9";
        }
        ContentResolver mContentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("enterType", enterType);
        values.put("subject", subJ);
        values.put(DEFAULT_PATH, path);
        values.put(DEFAULT_BOOK_ID, bookId);
        // Inserted rather than updated; the getters above that keep one row per subject take the
        // newest _id, so this row wins over older ones.
        mContentResolver.insert(defaultBookUri, values);

        // Checked after the insert; the broadcast's subject extra uses the names from
        // getSujectString.
        boolean needRefreshMatch = isNeedRefresh(context, bookId);
        if (needRefreshMatch) {
            Intent intent = new Intent("com.dortevio.synclearning.action.ACTION_MATCH_REFRESH");
            intent.putExtra("subject", getSujectString(subject));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Plain mutable holder; the list readers above compare getBookSubject with these constants.
     */
    public static class SyncBookInfo {

        public static final int SUBJECT_CHN = 0;

        public static final int SUBJECT_MATH = 1;

        public static final int SUBJECT_ENG = 2;

        /**
         * Stored in the provider as code 9, not 3.
         */
        public static final int SUBJECT_SIENCE = 3;

        private String bookId;

        private String bookPath;

        private String unitName;

        /**
         * Holds the catalog value from the history JSON, used as the catalog part of
         * getAllBookIdAndCata.
         */
        private String unitFlag;

        /**
         * Stays -1 until a known subject code is read; getAllBookIdAndCata and
         * getKnowledgeAllBookId count such rows as science.
         */
        private int bookSubject = -1;

        private String lessonName;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getBookPath() {
            return bookPath;
        }

        public void setBookPath(String bookPath) {
            this.bookPath = bookPath;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getUnitFlag() {
            return unitFlag;
        }

        public void setUnitFlag(String unitFlag) {
            this.unitFlag = unitFlag;
        }

        public int getBookSubject() {
            return bookSubject;
        }

        public void setBookSubject(int bookSubject) {
            this.bookSubject = bookSubject;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }
    }

}
