/*
 * Paper task that also stores the paper name under paperName and maps subjects 1 to 3 to task ids,
 * returning null for any other subject.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;

/**
 * 五三全优卷, class:Task53Qyj
 */
public class Task53Qyj extends BaseTaskPaper {

    @Deprecated
    public Task53Qyj(String paperName, String catalogName, String unitName, int corrRate) {
        // timeUse -1 means BaseTaskPaper writes no timeUse key.
        this(paperName, catalogName, unitName, corrRate, -1);
    }

    public Task53Qyj(String paperName, String catalogName, String unitName, int corrRate, int timeUse) {
        super(paperName, catalogName, unitName, corrRate, timeUse);

        try {
            // Holds the same value BaseTaskPaper already stored as bookName, under a second key.
            dataJson.put("paperName", paperName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        switch (getSubject()) {
            case 1:
                return "C53全优卷";
            case 2:
                return "M53全优卷";
            case 3:
                return "E53全优卷";
            default:
                return null;
        }
    }
}
