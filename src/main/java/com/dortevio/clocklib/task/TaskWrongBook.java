/*
 * Reports a wrong-question-book result with correct and total counts. onTaskId maps the subject,
 * and for subject 2 also the school level, to an id.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * 错题本
 */
public class TaskWrongBook extends BaseTask {

    public TaskWrongBook(int corrCount, int totalCount) {
        try {
            dataJson.put("corrCount", corrCount);
            dataJson.put("totalCount", totalCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        // Subjects 5 to 9 and 32 always give m-prefixed ids whatever isMiddleSchool returns. Any
        // subject not listed, such as 1 or 3, returns null.
        switch (getSubject()){
            case 2 : return isMiddleSchool()? "mM错题本" : "M错题本";

            case 5 : return "mH错题本";
            case 6 : return "mG错题本";
            case 7 : return "mB错题本";
            case 8 : return "mP错题本";
            case 9 : return "mCH错题本";
            case 32 : return "mR错题本";
        }
        return null;
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return true;
    }
}
