/*
 * Serves a local SQLite database, useruse.db in the app's database directory, through content URIs
 * for five tables: answer records, two per-knowledge mastery tables with identical columns, a
 * mastery-change table and a study counter. onCreate opens or creates the database and creates the
 * tables, and it must succeed before any other call, because every CRUD method uses
 * mSqliteDatabase without a null check. The static sUriMatcher turns a URI path into an int code,
 * and query, insert, update and delete each switch on that code to pick a table. The two "/#"
 * codes also narrow the request to the row whose id equals the trailing number. update, delete and
 * successful inserts notify ContentResolver observers, and query registers returned cursors to
 * hear those notifications.
 */
package com.dortevio.knowledge;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.android.exoplayer2.util.Log;
import com.dortevio.knowledge.database.KnowledgeDataBase;
import com.dortevio.knowledge.engine.KnowledgeEngine;

import java.io.File;

@Deprecated
public class KnowledgeContentProvider extends ContentProvider
{
    private static final String TAG = "KnowledgeContentProvider";
    /**
     * Each int code is what sUriMatcher returns for a path, and the String beside it is both the
     * URI path segment and the SQLite table name, so renaming a table name also changes the public
     * URI.
     */
    private static final int USERMAKEUSE = 1;
    public static final String USERUSE_TABLE_NAME = "usermakeuse";
    private static final int USERMASTERRATE = 2;
    public static final String USERUSE_MASTERRATE_TABLE_NAME = "usermasterrate";
    private static final int MASTERRATE = 3;
    public static final String MASTERRATE_TABLE_NAME = "masterrate";
    /**
     * Code for usermasterrate/<number>, a single row of the usermasterrate table addressed by its
     * id column.
     */
    private static final int USERMASTERRATE_ID = 4;
    private static final int STUDYNUM = 5;
    public static final String STUDYNUM_TABLE_NAME = "studynum";
    private static final int EXPUSERMASTERRATE = 6;
    public static final String EXP_USERUSE_MASTERRATE_TABLE_NAME = "expusermasterrate";
    /**
     * Code for expusermasterrate/<number>, the single-row form of the expusermasterrate table.
     */
    private static final int EXPUSERMASTERRATE_ID = 7;
    
    /**
     * getType builds MIME types from these prefixes: the dir form for whole-table paths and the
     * item form for the "/#" paths.
     */
    private static final String TYPE_DIR = "vnd.android.cursor.dir/";
    private static final String TYPE_ITEM = "vnd.android.cursor.item/";

    /**
     * Column names shared by the CREATE TABLE statements in onCreate; id is the INTEGER PRIMARY
     * KEY of every table created here.
     */
    public static final String ID = "id";
    public static final String KNOW_NAME = "knowledgename";
    public static final String KNOW_ID = "knowledgeid";
    public static final String QUES_ID = "questionid";
    public static final String DIFFICULTY = "difficulty";
    public static final String ANSWER_STATE = "answerstate";
    public static final String ADDTIME = "addtime";
    /**
     * Holds the same string as USER_ID below, so both constants name the same column.
     */
    public static final String USERID = "userid";
    public static final String SERIALNO = "serialno";
    public static final String ERRORCAUSE = "errorcause";
    
    /**
     * MASTERY_DEGREE and TEST_FREQUENCY are columns of usermasterrate and expusermasterrate, while
     * the OLD/NOW pair exists only in masterrate.
     */
    public static final String MASTERY_DEGREE = "masterydegree";
    public static final String TEST_FREQUENCY = "testfrequency";
    public static final String MASTERY_DEGREE_OLD = "masterydegreeold";
    public static final String MASTERY_DEGREE_NOW = "masterydegreenow";
    



    /**
     * 题目对应的科目id
     */
    public static final String SUBJECT = "subject";
    /**
     * 练习时的文字 作为节点的描述。
     */
    public static final String STUDY_PHRASE = "sp";    
    
    
    /**
     * 用户id
     */
    public static final String USER_ID = "userid";
    


    /**
     * Counter column that exists only in the studynum table.
     */
    public static final String STUDYNUM_COUNT = "count";
    
    /**
     * Filled once in the static block at the end of the class and shared by all provider
     * instances.
     */
    private static final UriMatcher sUriMatcher;
    
    /**
     * Stays null until onCreate opens the database.
     */
    private SQLiteDatabase mSqliteDatabase = null;
    
    /**
     * Bare file name that onCreate resolves with Context.getDatabasePath.
     */
    private static final String DATABASENAME = "useruse.db";
    private static final String DATABASEPATH = "/noah/useruse.db";
    private static final String KNOWPATH = "knowledge";
    /**
     * INTEGER column of the masterrate table only.
     */
    public static final String ISEXPMODE = "expmode";
    /**
     * Grants read and write permission to all users (ownerOnly false) on the given path and on its
     * direct children only, so nested entries keep their permissions; for example, on "/noah"
     * containing a.db and sub/x.db, only /noah, a.db and sub change.
     */
    public static void setFileRW(String pathstr) {
	File f = new File(pathstr);
	if (f.exists()) {
	    f.setWritable(true, false);
	    f.setReadable(true, false);
	}
	// listFiles returns null when the path is missing or is not a directory, so the loop runs only
	// for an existing directory.
	File[] fs = f.listFiles();
	if (fs != null && fs.length > 0) {
	    for (int i = 0; i < fs.length; i++) {
		if (fs[i].exists()) {
		    fs[i].setWritable(true, false);
		    fs[i].setReadable(true, false);
		}
	    }
	}
    }
    
    @Override
    public boolean onCreate()
    {
        // Runs both before and after the database is opened; neither call touches useruse.db
        // itself, which getDatabasePath places under the app's own database directory.
        setFileRW("/noah");
        
        Context c = getContext();
        // Returning false tells the framework that the provider failed to start.
        if (c == null)
            return false;

        String dp = getContext().getDatabasePath(DATABASENAME).getPath();
        Log.w(TAG, "useruse.db-path: " + dp);
        // Creates the file when it does not exist; the null factory gives default cursors.
        mSqliteDatabase = SQLiteDatabase.openOrCreateDatabase(dp, null);
        
        setFileRW("/noah");
        
        // Unlike the statements below, this one has no IF NOT EXISTS, so on every start after the
        // first it throws, and the catch absorbs that expected error.
        try {
            StringBuilder sql  =  new StringBuilder();
            sql.append("CREATE TABLE ").append(USERUSE_TABLE_NAME).append(" ( ");
            sql.append(ID);
            sql.append(" INTEGER PRIMARY KEY,");
            sql.append(KNOW_ID);
            sql.append(" TEXT,");
            sql.append(QUES_ID);
            sql.append(" TEXT,");            
            sql.append(DIFFICULTY);
            sql.append(" INTEGER,");
            sql.append(ANSWER_STATE);
            sql.append(" INTEGER,");
            sql.append(ADDTIME);
            sql.append(" TEXT,");
            sql.append(USERID);
            sql.append(" TEXT,");           
            sql.append(SERIALNO);
            sql.append(" TEXT,");           
            sql.append(ERRORCAUSE);
            sql.append(" TEXT,");      
            sql.append(SUBJECT);
            sql.append(" INTEGER");
            sql.append(");");        
            // Produces, for example, "CREATE TABLE usermakeuse ( id INTEGER PRIMARY
            // KEY,knowledgeid TEXT,...,subject INTEGER);", with the columns in the order appended.
            mSqliteDatabase.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The remaining four tables share one try block; IF NOT EXISTS makes each statement
        // repeatable, but if one throws, the statements after it in this block do not run.
        try {
            StringBuilder sql  =  new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ").append(USERUSE_MASTERRATE_TABLE_NAME).append(" ( ");
            sql.append(ID);
            sql.append(" INTEGER PRIMARY KEY,");
            sql.append(KNOW_NAME);
            sql.append(" TEXT,");
            sql.append(KNOW_ID);
            sql.append(" TEXT,");            
            sql.append(TEST_FREQUENCY);
            sql.append(" INTEGER,");
            sql.append(MASTERY_DEGREE);
            sql.append(" INTEGER,");
            sql.append(SUBJECT);
            sql.append(" INTEGER,");
            sql.append(USERID);
            sql.append(" TEXT,");
            sql.append(STUDY_PHRASE);
            sql.append(" TEXT,");
            sql.append(ADDTIME);
            sql.append(" TEXT");
            sql.append(");");        
            mSqliteDatabase.execSQL(sql.toString());
            
            

            // masterrate stores a before/after pair of mastery values plus the expmode flag,
            // instead of frequency and subject.
            StringBuilder sql1  =  new StringBuilder();
            sql1.append("CREATE TABLE IF NOT EXISTS ").append(MASTERRATE_TABLE_NAME).append(" ( ");
            sql1.append(ID);
            sql1.append(" INTEGER PRIMARY KEY,");
            sql1.append(KNOW_NAME);
            sql1.append(" TEXT,");
            sql1.append(KNOW_ID);
            sql1.append(" TEXT,");            
            sql1.append(MASTERY_DEGREE_OLD);
            sql1.append(" INTEGER,");
            sql1.append(MASTERY_DEGREE_NOW);
            sql1.append(" INTEGER,");
            sql1.append(USERID);
            sql1.append(" TEXT,");
            sql1.append(ISEXPMODE);
            sql1.append(" INTEGER");
            sql1.append(");");        
            mSqliteDatabase.execSQL(sql1.toString());
            
            
            // studynum keeps one count per knowledge name/id row.
            StringBuilder sql2 = new StringBuilder();
            sql2.append("CREATE TABLE IF NOT EXISTS ").append(STUDYNUM_TABLE_NAME).append(" ( ");
            sql2.append(ID);
            sql2.append(" INTEGER PRIMARY KEY,");
            sql2.append(KNOW_NAME);
            sql2.append(" TEXT,");
            sql2.append(KNOW_ID);
            sql2.append(" TEXT,");            
            sql2.append(STUDYNUM_COUNT);
            sql2.append(" INTEGER");
            sql2.append(");");        
            mSqliteDatabase.execSQL(sql2.toString());
            
            // Same column layout as usermasterrate, but kept as a separate table for the exp URIs.
            StringBuilder sql3  =  new StringBuilder();
            sql3.append("CREATE TABLE IF NOT EXISTS ").append(EXP_USERUSE_MASTERRATE_TABLE_NAME).append(" ( ");
            sql3.append(ID);
            sql3.append(" INTEGER PRIMARY KEY,");
            sql3.append(KNOW_NAME);
            sql3.append(" TEXT,");
            sql3.append(KNOW_ID);
            sql3.append(" TEXT,");            
            sql3.append(TEST_FREQUENCY);
            sql3.append(" INTEGER,");
            sql3.append(MASTERY_DEGREE);
            sql3.append(" INTEGER,");
            sql3.append(SUBJECT);
            sql3.append(" INTEGER,");
            sql3.append(USERID);
            sql3.append(" TEXT,");
            sql3.append(STUDY_PHRASE);
            sql3.append(" TEXT,");
            sql3.append(ADDTIME);
            sql3.append(" TEXT");
            sql3.append(");");        
            mSqliteDatabase.execSQL(sql3.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The result depends only on the open call; table-creation errors caught above do not
        // change it.
        return mSqliteDatabase != null;
    }

    /**
     * Plain codes pass the caller's arguments straight to SQLiteDatabase.query with no groupBy or
     * having; the "/#" codes prepend an id filter.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
	    String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        switch (sUriMatcher.match(uri))
        {
        case USERMAKEUSE:
            c = mSqliteDatabase.query(USERUSE_TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            break;
        case USERMASTERRATE:
            c = mSqliteDatabase.query(USERUSE_MASTERRATE_TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);

            break;
        case MASTERRATE:
            c = mSqliteDatabase.query(MASTERRATE_TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            break;
        case USERMASTERRATE_ID:
            // parseId reads the last path segment as a long; the "#" pattern in the matcher
            // ensures it is numeric.
            long id = ContentUris.parseId(uri);
            String where = ID + "=" + id;
            // An empty selection is treated like null, leaving only the id filter.
            if (selection != null && !selection.isEmpty())
                where = where + " and " + selection;
            c = mSqliteDatabase.query(USERUSE_MASTERRATE_TABLE_NAME, projection, where, selectionArgs,
                    null, null, sortOrder);

            break;
        case STUDYNUM:
            c = mSqliteDatabase.query(STUDYNUM_TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            break;
        case EXPUSERMASTERRATE:
            c = mSqliteDatabase.query(EXP_USERUSE_MASTERRATE_TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            break;
        case EXPUSERMASTERRATE_ID:
            // Reuses id and where from the USERMASTERRATE_ID case, since all cases share one
            // switch scope; only the table differs.
            id = ContentUris.parseId(uri);
            where = ID + "=" + id;
            if (selection != null && !selection.isEmpty())
                where = where + " and " + selection;
            c = mSqliteDatabase.query(EXP_USERUSE_MASTERRATE_TABLE_NAME, projection, where, selectionArgs,
                    null, null, sortOrder);

            break;
        }
        // The cursor watches this URI and its descendants, so a cursor on …/usermasterrate is told
        // when insert notifies …/usermasterrate/5.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch(sUriMatcher.match(uri))
        {
        case USERMAKEUSE:
            return TYPE_DIR+USERUSE_TABLE_NAME;
        case USERMASTERRATE:
            return TYPE_DIR+USERUSE_MASTERRATE_TABLE_NAME;
        case MASTERRATE:
            return TYPE_DIR+MASTERRATE_TABLE_NAME;
        case USERMASTERRATE_ID:
            return TYPE_ITEM+USERUSE_MASTERRATE_TABLE_NAME;
        case STUDYNUM:
            return TYPE_DIR+STUDYNUM_TABLE_NAME;
	case EXPUSERMASTERRATE:
	    return TYPE_DIR+EXP_USERUSE_MASTERRATE_TABLE_NAME;
	case EXPUSERMASTERRATE_ID:
	    return TYPE_ITEM+EXP_USERUSE_MASTERRATE_TABLE_NAME;
        }
        // Reached for any path the matcher does not know, including a non-numeric trailing segment
        // such as usermasterrate/abc.
        throw new IllegalArgumentException("Unknow URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (sUriMatcher.match(uri)) {
        case USERMAKEUSE:
        {
            long rowid = mSqliteDatabase.insert(USERUSE_TABLE_NAME, "", values);
            // SQLiteDatabase.insert returns -1 on failure; any non-positive id falls through to
            // the SQLException at the end.
            if (rowid > 0) {
                Uri uri2 = ContentUris.withAppendedId(Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/"+USERUSE_TABLE_NAME), rowid);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }
            break;
        }
        case USERMASTERRATE:
        {        
            long rowid = mSqliteDatabase.insert(USERUSE_MASTERRATE_TABLE_NAME, "", values);
            if (rowid > 0) {
                Uri uri2 = ContentUris.withAppendedId(Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/"+USERUSE_MASTERRATE_TABLE_NAME), rowid);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }
            break;
        }
        case MASTERRATE:
        {   
            long rowid = mSqliteDatabase.insert(MASTERRATE_TABLE_NAME, "", values);
            if (rowid > 0) {
                Uri uri2 = ContentUris.withAppendedId(Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/"+MASTERRATE_TABLE_NAME), rowid);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }
            break;
        }
        case USERMASTERRATE_ID:
        {   
            // The id in the request URI is ignored; the new row takes the id SQLite assigns, which
            // the returned URI carries.
            long rowid = mSqliteDatabase.insert(USERUSE_MASTERRATE_TABLE_NAME, "", values);
            if (rowid > 0) {
                Uri uri2 = ContentUris.withAppendedId(Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/"+USERUSE_MASTERRATE_TABLE_NAME), rowid);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }
            break;
        }
        case STUDYNUM:
        {
            long rowid = mSqliteDatabase.insert(STUDYNUM_TABLE_NAME, "", values);
            if (rowid > 0) {
                Uri uri2 = ContentUris.withAppendedId(Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/"+STUDYNUM_TABLE_NAME), rowid);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }
            break;
        }
        case EXPUSERMASTERRATE:
        {        
            long rowid = mSqliteDatabase.insert(EXP_USERUSE_MASTERRATE_TABLE_NAME, "", values);
            if (rowid > 0) {
                Uri uri2 = ContentUris.withAppendedId(Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/"+EXP_USERUSE_MASTERRATE_TABLE_NAME), rowid);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }
            break;
        }
        case EXPUSERMASTERRATE_ID:
        {   
            // As with the usermasterrate item code, the trailing number is not used and the row
            // goes into the exp table with a fresh id.
            long rowid = mSqliteDatabase.insert(EXP_USERUSE_MASTERRATE_TABLE_NAME, "", values);
            if (rowid > 0) {
                Uri uri2 = ContentUris.withAppendedId(Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/"+EXP_USERUSE_MASTERRATE_TABLE_NAME), rowid);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }
            break;
        }
        default:
            break;
        }
        // Thrown both for unmatched URIs and for failed inserts.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int c = 0;
        switch (sUriMatcher.match(uri))
        {
        case USERMAKEUSE:
            c = mSqliteDatabase.delete(USERUSE_TABLE_NAME, selection, selectionArgs);
            break;
        case USERMASTERRATE:
            c = mSqliteDatabase.delete(USERUSE_MASTERRATE_TABLE_NAME, selection, selectionArgs);
            break;
        case MASTERRATE:
            c = mSqliteDatabase.delete(MASTERRATE_TABLE_NAME, selection, selectionArgs);
            break;
        case USERMASTERRATE_ID:
            long id = ContentUris.parseId(uri);
            // Same id-plus-selection filter as in query, for example "id=12 and userid=?".
            String where = ID + "=" + id;
            if (selection != null && !selection.isEmpty())
                where = where + " and " + selection;
            c = mSqliteDatabase.delete(USERUSE_MASTERRATE_TABLE_NAME, where, selectionArgs);
            break;
        case STUDYNUM:
            c = mSqliteDatabase.delete(STUDYNUM_TABLE_NAME, selection, selectionArgs);
            break;
        case EXPUSERMASTERRATE:
            c = mSqliteDatabase.delete(EXP_USERUSE_MASTERRATE_TABLE_NAME, selection, selectionArgs);
            break;
        case EXPUSERMASTERRATE_ID:
            id = ContentUris.parseId(uri);
            where = ID + "=" + id;
            if (selection != null && !selection.isEmpty())
                where = where + " and " + selection;
            c = mSqliteDatabase.delete(EXP_USERUSE_MASTERRATE_TABLE_NAME, where, selectionArgs);
            break;
        }
        // Observers of the request URI are notified whatever the count, including 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return c;
    }   

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int c = 0;
        switch (sUriMatcher.match(uri))
        {
        case USERMAKEUSE:
            c = mSqliteDatabase.update(USERUSE_TABLE_NAME, values, selection, selectionArgs);
            break;
        case USERMASTERRATE:
            c = mSqliteDatabase.update(USERUSE_MASTERRATE_TABLE_NAME, values, selection, selectionArgs);
            break;
        case MASTERRATE:
            c = mSqliteDatabase.update(MASTERRATE_TABLE_NAME, values, selection, selectionArgs);
            break;
        case USERMASTERRATE_ID:
            // The id from the URI restricts the update to that row, combined with the caller's
            // selection when one is given.
            long id = ContentUris.parseId(uri);
            String where = ID + "=" + id;
            if (selection != null && !selection.isEmpty())
                where = where + " and " + selection;
            c = mSqliteDatabase.update(USERUSE_MASTERRATE_TABLE_NAME, values, where, selectionArgs); 
            break;
        case STUDYNUM:
            c = mSqliteDatabase.update(STUDYNUM_TABLE_NAME, values, selection, selectionArgs);
            break;
        case EXPUSERMASTERRATE:
            c = mSqliteDatabase.update(EXP_USERUSE_MASTERRATE_TABLE_NAME, values, selection, selectionArgs);
            break;
        case EXPUSERMASTERRATE_ID:
            id = ContentUris.parseId(uri);
            where = ID + "=" + id;
            if (selection != null && !selection.isEmpty())
                where = where + " and " + selection;
            c = mSqliteDatabase.update(EXP_USERUSE_MASTERRATE_TABLE_NAME, values, where, selectionArgs);
            break;
        }
        // Fires even when no row changed or the URI was unmatched.
        getContext().getContentResolver().notifyChange(uri, null);
        return c;
    }

    static {
        // Paths not added here resolve to NO_MATCH (-1), which no switch case handles.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeContentProvider", USERUSE_TABLE_NAME, USERMAKEUSE);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeContentProvider", USERUSE_MASTERRATE_TABLE_NAME, USERMASTERRATE);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeContentProvider", MASTERRATE_TABLE_NAME, MASTERRATE);
        // "#" matches only a numeric segment, so usermasterrate/12 gets USERMASTERRATE_ID while
        // usermasterrate alone gets USERMASTERRATE.
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeContentProvider", USERUSE_MASTERRATE_TABLE_NAME + "/#", USERMASTERRATE_ID); 
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeContentProvider", STUDYNUM_TABLE_NAME, STUDYNUM);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeContentProvider", EXP_USERUSE_MASTERRATE_TABLE_NAME, EXPUSERMASTERRATE);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeContentProvider", EXP_USERUSE_MASTERRATE_TABLE_NAME + "/#", EXPUSERMASTERRATE_ID); 
    }
    
    /**
     * Returns 3 when all three inputs are -1, 1 when all three are 1, and 2 for any other mix; for
     * example (1,1,-1) gives 2 and (0,0,0) gives 2.
     */
    private int getAnswerState(int lastas, int midas, int firstas) {
        if ( lastas == -1 && midas == -1 && firstas == -1) {
            return 3;
        }
        if ( lastas == 1 && midas == 1 && firstas == 1 ) {
            return 1;
        } else {
            return 2;
        }        
    }
    
    /**
     * Looks up the installed package whose name is "knowledge" and whose subject equals str, and
     * returns its path only when KnowledgeEngine.isValidPackage accepts it; otherwise it returns
     * null.
     */
    private String getDataPath(String str) {
        String ntype = "knowledge";
        String strPath = null;
        
        //根据科目获取本机安装的包的路径
        KnowledgeDataBase kd = new KnowledgeDataBase(getContext());        
        String strGetSql = "select * from knowledgepackage"
                          + " where packagename = '" + ntype + "'"
                          + " and packagesubject = ?";
        
        // The subject is bound as a parameter, while the package name is fixed in the SQL text.
        Cursor cursor = kd.getWritableDatabase().rawQuery(strGetSql, new String[] { String.valueOf(str) });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String packagepath = cursor.getString(cursor.getColumnIndex("packagepath"));            
            Utils.UserInfo ui = Utils.getUserInfo(getContext());
            String subject = str;
            // Integer.parseInt throws NumberFormatException if userstudyphase is not a whole
            // number.
            String learnstage = Utils.getXueDuanText(getContext(), Integer.parseInt(ui.userstudyphase));
            // File.length is cast to int and is 0 for a missing file; the learning-stage text
            // comes from the user's numeric study phase.
            if (KnowledgeEngine.isValidPackage(packagepath, (int)new File(packagepath).length(), subject, learnstage)) {
                strPath = packagepath;
            }
            // Closing and nulling here stops the check below from closing the cursor a second
            // time; that check covers a cursor with zero rows.
            cursor.close();
            cursor = null;
        }
        if (cursor != null)
            cursor.close();
        
        return strPath;        
    }

}
