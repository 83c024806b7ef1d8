/*
 * Forwards book, catalog, unit and correct rate to BaseTaskBookCataCorr and derives its id from
 * the subject code, yielding an id only for middle-school tasks.
 */
package com.dortevio.clocklib.task;

import android.util.Log;

// 精华练习，仅限中学

public class TaskEssenseExercise extends BaseTaskBookCataCorr {
    public TaskEssenseExercise(String bookName,
                               String catalogName,
                               int corrRate) {
        // The three-argument form uses an empty unit name.
        this(bookName, catalogName, "", corrRate);
    }

    public TaskEssenseExercise(String bookName,
                               String catalogName,
                               String unitName,
                               int corrRate) {
        super(bookName, catalogName, unitName, corrRate);
    }


    @Override
    protected String onTaskId() {
        if(!isMiddleSchool())
        {
            Log.e("StudyPlan", "Task53QuanLian is not in middle grade");
            return null;
        }
        // Only codes 2, 3, 6, 7, 8 and 9 map to an id; for example, a middle-school task with
        // subject 6 returns "mG精华练习", while any other code returns null.
        switch (getSubject())
        {
            case 2: return "mM精华练习";
            case 3: return "mE精华练习";
            case 6: return "mG精华练习";
            case 7: return "mB精华练习";
            case 8: return "mP精华练习";
            case 9: return "mCH精华练习";
            default: return null;
        }
    }
}
