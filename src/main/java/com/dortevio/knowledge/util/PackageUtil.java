/*
 * Looks up the stored file path of a subject's knowledge package or knowledge-media package in a
 * local database table. It returns the path only if the matching engine accepts the file for that
 * subject and the user's learning stage. One instance is created on the first getIns call; later
 * calls return it unchanged and ignore their Context.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.database.Cursor;

import com.dortevio.knowledge.database.KnowledgeDataBase;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

import java.io.File;

@Deprecated
public class PackageUtil {
    private KnowledgeDataBase mdb;

    private static PackageUtil puu = null;

    /**
     * Static, so it keeps the Context passed to the first getIns call.
     */
    private static Context mmc;

    private PackageUtil(KnowledgeDataBase bb) {
        mdb = bb;
    }

    /**
     * True once getIns has been called at least once.
     */
    public static boolean isPrepare() {
        return puu != null;
    }

    public static PackageUtil getIns(Context c) {
        if (puu == null) {
            puu = new PackageUtil(new KnowledgeDataBase(c));
            mmc = c;
        }
        return puu;
    }

    /**
     * Returns null when no row matches or the engine rejects the file; only the first matching row
     * is checked. Integer.parseInt throws NumberFormatException if the stored study phase is not a
     * number.
     */
    public String getResourcePackage(String subject, boolean ismain) {
        String sql = null;
        String res = null;
        com.dortevio.knowledge.Utils.UserInfo ui = com.dortevio.knowledge.Utils.getUserInfo(mmc);
        String learnstage = com.dortevio.knowledge.Utils.getXueDuanText(mmc, Integer.parseInt(ui.userstudyphase));
        if (ismain) {
            sql = "select * from knowledgepackage where packagename = 'knowledge' and packagesubject = ?";
            Cursor cursor = mdb.getWritableDatabase().rawQuery(sql, new String[]{subject});
            if (null != cursor && 0 < cursor.getCount()) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex("packagepath"));
                // The file length is cast to int, so sizes above Integer.MAX_VALUE overflow; a
                // missing file reports length 0.
                if (KnowledgeEngine.isValidPackage(path, (int) new File(path).length(), subject, learnstage)) {
                    res = path;
                }
                // The cursor is closed and nulled here so the check below does not close it twice.
                // That check closes a cursor that came back with no rows.
                cursor.close();
                cursor = null;
            }
            if (null != cursor) {
                cursor.close();
            }
        } else {
            // Same lookup as the main branch, but for the "knowledgemedia" package name and
            // validated by KnowledgeMediaEngine.
            sql = "select * from knowledgepackage where packagename = 'knowledgemedia' and packagesubject = ?";
            Cursor cursor = mdb.getWritableDatabase().rawQuery(sql, new String[]{subject});
            if (null != cursor && 0 < cursor.getCount()) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex("packagepath"));
                if (KnowledgeMediaEngine.isValidPackage(path, (int) new File(path).length(), subject, learnstage)) {
                    res = path;
                }
                cursor.close();
                cursor = null;
            }
            if (null != cursor) {
                cursor.close();
            }
        }

        return res;
    }


}
