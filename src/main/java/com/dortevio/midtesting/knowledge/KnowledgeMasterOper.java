/*
 * Reads the current user's mastery record for one knowledge point from a content provider and
 * turns the first matching row into a KnowledgeMaster. The Context is held only weakly, so each
 * query first resolves it through getContext and then getContentResolver. If no Context was given,
 * or it has been collected, the lookup returns null without querying. Rows are matched on the
 * knowledge id plus the user id taken from UserInfo, and the column-name constants below must
 * equal the provider's column names for the reads to work.
 */
package com.dortevio.midtesting.knowledge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.user.UserInfo;

import java.lang.ref.WeakReference;

public class KnowledgeMasterOper
{
    private static final String AUTOHORITY = "com.dortevio.knowledge.KnowledgeContentProvider";
    private static final String TNAME = "usermasterrate";

    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);

    private static final String sEduStage = "sp";
    private static final String sTestFrequency = "testfrequency";
    private static final String sMasteryDegree = "masterydegree";
    private static final String sAddTime = "addtime";
    private static final String sUID = "userid";
    private static final String sKnowledgeName = "knowledgename";
    private static final String sKnowledgeId = "knowledgeid";
    protected static final String sSubject = "subject";

    /**
     * Held weakly so this helper does not keep the Context alive; it stays null when the
     * constructor is given null.
     */
    private WeakReference<Context> weakRef;
    
    public KnowledgeMasterOper(Context context)
    {
        if (context != null)
        {
            weakRef = new WeakReference<Context>(context);
        }
    }
    
    public Context getContext()
    {
        return weakRef != null ? weakRef.get() : null;
    }

    private ContentResolver getContentResolver()
    {
        Context context = getContext();
        return context != null ? context.getContentResolver() : null;
    }
    
    /**
     * Returns null when no resolver is available, the query yields no cursor, or no row matches;
     * if several rows match, only the first is read.
     */
    public KnowledgeMaster getKnowledgeMaster(String knowledgeNameId)
    {
        KnowledgeMaster knowledgeMaster = null;
        ContentResolver resolver = getContentResolver();
        if (resolver != null)
        {
            String[] projection = null;
            String selection =  sKnowledgeId + " = ? and " + sUID + " = ?";
            // The uid is passed as a string selection argument, although the user id column is
            // read back with getInt further down.
            String uid = new UserInfo(getContext()).getuID();
            String[] selectionArgs = {knowledgeNameId, uid};
            log(" knowledgeNameId = " + knowledgeNameId + " uid = " +uid);
            // A null projection returns every column, which the getColumnIndex lookups below rely
            // on.
            Cursor cursor = resolver.query(CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    knowledgeMaster = new KnowledgeMaster();
                    knowledgeMaster.setKnowledgeName(cursor.getString(cursor.getColumnIndex(sKnowledgeName)));
                    knowledgeMaster.setKnowledgeId(cursor.getString(cursor.getColumnIndex(sKnowledgeId)));
                    knowledgeMaster.setTestFrequency(cursor.getInt(cursor.getColumnIndex(sTestFrequency)));
                    knowledgeMaster.setMasterRate(cursor.getInt(cursor.getColumnIndex(sMasteryDegree)));
                    knowledgeMaster.setSubject(cursor.getInt(cursor.getColumnIndex(sSubject)));
                    knowledgeMaster.setuId(cursor.getInt(cursor.getColumnIndex(sUID)));
                    knowledgeMaster.setEduStage(cursor.getString(cursor.getColumnIndex(sEduStage)));
                    knowledgeMaster.setAddTime(cursor.getString(cursor.getColumnIndex(sAddTime)));
                }
                // Closed on both the found and not-found paths so the cursor is released either
                // way.
                cursor.close();
            }
        }
        return knowledgeMaster;
    }

    protected void log(int level, String msg)
    {
        String tag = "KnowledgeMasterOper";
        PrintLog.printLog(tag, msg, level);
    }

    /**
     * Defaults to log level 1 through the two-argument overload.
     */
    protected void log(String msg)
    {
        log(1, msg);
    }
}
