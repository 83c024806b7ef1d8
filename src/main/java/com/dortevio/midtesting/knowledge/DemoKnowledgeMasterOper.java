/*
 * Reads the current user's mastery record for one knowledge point from a separate content
 * provider's expusermasterrate table and copies the first matching row into a KnowledgeMaster. The
 * Context is held only weakly, so getContext, getContentResolver and the lookup all go through the
 * same chain. They yield null once the Context has been collected, or if it was null from the
 * start.
 */
package com.dortevio.midtesting.knowledge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.user.UserInfo;

import java.lang.ref.WeakReference;

/**
 * Descriptor：内容接口存储类
 */
public class DemoKnowledgeMasterOper {
    private static final String AUTOHORITY = "com.dortevio.knowledge.KnowledgeContentProvider"; // 获取内容的AUTOHORITY
    private static final String TNAME = "expusermasterrate"; // 数据库存储表名
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);// 访问内容的统一资源符
    private static final String sKnowledgeName = "knowledgename"; // 知识点名称
    private static final String sKnowledgeId = "knowledgeid"; // 知识点ID
    private static final String sTestFrequency = "testfrequency"; // 测试次数
    private static final String sMasteryDegree = "masterydegree"; // 掌握程度
    protected static final String sSubject = "subject"; // 科目
    private static final String sUID = "userid"; // 帐号ID
    private static final String sEduStage = "sp"; // 学段
    private static final String sAddTime = "addtime"; // 添加时间
    /**
     * Weak so this helper never keeps an Activity or other Context alive; stays null when the
     * constructor got a null Context.
     */
    private WeakReference<Context> weakRef;

    public DemoKnowledgeMasterOper(Context context) {
        if (context != null) {
            weakRef = new WeakReference<Context>(context);
        }
    }

    public Context getContext() {
        if (weakRef != null) {
            return weakRef.get();
        }
        return null;
    }

    public ContentResolver getContentResolver() {
        Context c = getContext();
        if (c != null) {
            return c.getContentResolver();
        }
        return null;
    }

    /**
     * 获取对应的知识掌握度
     *
     * @param knowledgeNameId : 测试点id
     * @return ： KnowledgeMaster 该测试点的掌握度
     */
    public KnowledgeMaster getKnowledgeMaster(String knowledgeNameId) {
        KnowledgeMaster knowledgeMaster = null;
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            String[] projection = null;
            // Matches on the knowledge id and the logged-in user's id, both bound as ? arguments
            // rather than spliced into the SQL.
            String selection = sKnowledgeId + " = ? and " + sUID + " = ?";
            UserInfo userInfo = new UserInfo(getContext());
            String uId = userInfo.getuID();
            String[] selectionArgs = new String[] {
                    knowledgeNameId, uId
            };
            Cursor cursor = contentResolver.query(CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                // Only the first row is used. If the query finds none, the method returns null, as
                // it also does when there is no resolver or the provider returns no cursor.
                if (cursor.moveToFirst()) {
                    knowledgeMaster = new KnowledgeMaster();
                    knowledgeMaster.setKnowledgeName(cursor.getString(cursor.getColumnIndex(sKnowledgeName)));
                    knowledgeMaster.setKnowledgeId(cursor.getString(cursor.getColumnIndex(sKnowledgeId)));
                    knowledgeMaster.setTestFrequency(cursor.getInt(cursor.getColumnIndex(sTestFrequency)));
                    knowledgeMaster.setMasterRate(cursor.getInt(cursor.getColumnIndex(sMasteryDegree)));
                    // Subject and user id are read as ints while stage and add time stay strings,
                    // matching the KnowledgeMaster field types.
                    knowledgeMaster.setSubject(cursor.getInt(cursor.getColumnIndex(sSubject)));
                    knowledgeMaster.setuId(cursor.getInt(cursor.getColumnIndex(sUID)));
                    knowledgeMaster.setEduStage(cursor.getString(cursor.getColumnIndex(sEduStage)));
                    knowledgeMaster.setAddTime(cursor.getString(cursor.getColumnIndex(sAddTime)));
                }
                // Closed on both the found and not-found paths so the provider's cursor is
                // released.
                cursor.close();
            }
        }
        return knowledgeMaster;
    }

    protected void log(int level, String msg) {
        String tag = "KnowledgeMasterOper";
        PrintLog.printLog(tag, msg, level);
    }

    /**
     * Shorthand that logs at level 1 under the KnowledgeMasterOper tag.
     */
    protected void log(String msg) {
        log(1, msg);
    }
}
