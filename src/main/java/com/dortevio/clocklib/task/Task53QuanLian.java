/*
 * Practice task on BaseTaskBookCataCorr that adds an unknown list to dataJson. Its task id comes
 * from the subject, a middle-school check and a level. The level matters only for subjects 5, 6
 * and 32, so setQuanLianLevel must be called before the id is read.
 */
package com.dortevio.clocklib.task;

import android.util.Log;

import java.util.List;

import org.json.JSONException;

/**
 * 五三全练, class:Task53QuanLian
 */
public class Task53QuanLian extends BaseTaskBookCataCorr {

    /**
     * Level constants; the level starts as L_BASIC.
     */
    public static int L_BASIC = 1, L_IMPROVE = 2;
    private int level = L_BASIC;

    public Task53QuanLian(String bookName, String catalog, String unitName, int corr, List<String> unknownList) {
        super(bookName, catalog, unitName, corr);
        try {
            dataJson.put("unknownList", toJArr(unknownList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public Task53QuanLian(String bookName, String catalog, int corr, List<String> unknownList) {
        // Delegates with an empty unit name.
        this(bookName, catalog, "", corr, unknownList);
    }

    public void setQuanLianLevel(int level) {
        this.level = level;
        // Out-of-range values are logged and replaced by L_BASIC; for example, level 3 ends as 1.
        if (level != L_BASIC && level != L_IMPROVE) {
            Log.e("StudyPlan", "[Task53QuanLian]setQuanLianLevel level error " + level);
            this.level = L_BASIC;
        }
    }

    @Override
    protected String onTaskId() {
        // Outside middle school no id is produced, whatever the subject.
        if (!isMiddleSchool()) {
            Log.e("StudyPlan", "Task53QuanLian is not in middle grade");
            return null;
        }
        switch (getSubject()) {
            case 1:
                return "mC五三全练";
            case 2:
                return "mM五三全练";
            case 3:
                return "mE五三全练";
            case 8:
                return "mP五三全练";
            case 9:
                return "mCH五三全练";
            case 5:
                // The level picks between two ids: L_BASIC gives the first, L_IMPROVE the second;
                // subject 5 at level 2 gives "mH能力提升全练".
                return level == L_BASIC ? "mH基础过关全练" : "mH能力提升全练";
            case 6:
                return level == L_BASIC ? "mG基础过关全练" : "mG能力提升全练";
            case 7:
                return "mB五三全练";
            case 32:
                return level == L_BASIC ? "mR基础过关全练" : "mR能力提升全练";
        }
        // Subjects without a case, such as 4, also give null.
        return null;
    }
}
