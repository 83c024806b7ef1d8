/*
 * Writes book, catalog, course name and correct count into dataJson after the BaseTaskBookCata
 * setup. It returns an id only for middle-school tasks whose subject code is 8 or 9.
 */
package com.dortevio.clocklib.task;

import android.util.Log;

import org.json.JSONException;

// 精华题，仅限中学

public class TaskEssenseQuestion extends BaseTaskBookCata {

    @Deprecated
    public TaskEssenseQuestion(String bookName,
                               String catalogName,
                               int corrCount) {
        // This deprecated form fills the course name with an empty string.
        this(bookName, catalogName, "", corrCount);
    }

    public TaskEssenseQuestion(String bookName,
                               String catalogName,
                               String courseName,
                               int corrCount) {
        super(bookName, catalogName);
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            dataJson.put("courseName", courseName);
            dataJson.put("corrCount", corrCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String onTaskId() {
        if (!isMiddleSchool()) {
            // Non-middle-school tasks log an error and get a null id before the subject is read.
            Log.e("StudyPlan", "Task53QuanLian is not in middle grade");
            return null;
        }

        switch (getSubject()) {
            case 8:
                return "mP精华题";
            case 9:
                return "mCH精华题";

            default:
                return null;
        }
    }
}
