/*
 * Looks up the current user's before-and-after mastery rates for one knowledge point and one mode
 * in a separate content provider's masterrate table. It copies the first matching row into a
 * KnowledgeChangeMaster. The result is null whenever the weakly held Context is gone, the provider
 * returns no cursor, or no row matches.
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
 * Descriptor：评测后内容掌握度查询类
 */
public class KnowledgeChangeMasterOper {
    private static final String AUTOHORITY = "com.dortevio.knowledge.KnowledgeContentProvider"; // 评测结果AUTHORITY
    private static final String TNAME = "masterrate";// 数据库存储表名
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);// 访问评测结果的统一资源符
    private static final String sKnowledgeName = "knowledgename"; // 知识点名称
    private static final String sKnowledgeId = "knowledgeid"; // 知识点ID
    private static final String sLastMasteryRate = "masterydegreeold"; // 上一次掌握程度
    private static final String sMasteryRate = "masterydegreenow"; // 本此掌握程度
    protected static final String sDemoMode = "expmode"; // 模式--体验or测试
    private static final String sUID = "userid"; // 帐号ID
    /**
     * Weak so this helper does not keep the Context alive; null if the constructor got null.
     */
    private WeakReference<Context> weakRef;

    public KnowledgeChangeMasterOper(Context context) {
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
     * 根据知识点ID(测试点)获取内容掌握程度
     *
     * @param knowledgeNameId : 测试点id
     * @param demoMode        : 模式
     * @return ： KnowledgeChangeMaster 测试后的内容掌握度
     */
    public KnowledgeChangeMaster getKnowledgeMaster(String knowledgeNameId, String demoMode) {
        KnowledgeChangeMaster knowledgeMaster = null;
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            String[] projection = null;
            // Three bound conditions: knowledge id, user id and mode. The mode string is compared
            // as given, so the caller must pass it in the form the provider stores.
            String selection = sKnowledgeId + " = ? and " + sUID + " = ? and " + sDemoMode + " = ?";
            UserInfo userInfo = new UserInfo(getContext());
            String uId = userInfo.getuID();
            String[] selectionArgs = new String[] {
                    knowledgeNameId, uId, demoMode
            };
            // Logs the three selection values at level 1 before querying.
            log(" knowledgeNameId = " + knowledgeNameId + " uid = " + uId + " demoMode = " + demoMode);
            Cursor cursor = contentResolver.query(CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                // Only the first matching row is read; later rows are ignored.
                if (cursor.moveToFirst()) {
                    knowledgeMaster = new KnowledgeChangeMaster();
                    knowledgeMaster.setKnowledgeName(cursor.getString(cursor.getColumnIndex(sKnowledgeName)));
                    knowledgeMaster.setKnowledgeId(cursor.getString(cursor.getColumnIndex(sKnowledgeId)));
                    // Old and current rates come from separate columns, so a caller can compare
                    // them to see how mastery changed after the test.
                    knowledgeMaster.setLastMasterRate(cursor.getInt(cursor.getColumnIndex(sLastMasteryRate)));
                    knowledgeMaster.setMasterRate(cursor.getInt(cursor.getColumnIndex(sMasteryRate)));
                    // Mode and user id are read back as ints.
                    knowledgeMaster.setDemoMode(cursor.getInt(cursor.getColumnIndex(sDemoMode)));
                    knowledgeMaster.setuId(cursor.getInt(cursor.getColumnIndex(sUID)));
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        return knowledgeMaster;
    }

    protected void log(int level, String msg) {
        String tag = "KnowledgeChangeMasterOper";
        PrintLog.printLog(tag, msg, level);
    }

    protected void log(String msg) {
        log(1, msg);
    }
}
