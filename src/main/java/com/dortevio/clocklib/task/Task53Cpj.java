/*
 * Test-paper task that adds a list of unknown items to the paper data and maps the subject to a
 * task id.
 */
package com.dortevio.clocklib.task;

import java.util.List;

import org.json.JSONException;

/**
 * 五三测评卷, class:Task53Cpj
 */
public class Task53Cpj extends BaseTaskPaper {

    @Deprecated
    public Task53Cpj(String paperName, String catalogName, String unitName, int corrRate, List<String> unknownList) {
        // Passes timeUse -1, so BaseTaskPaper leaves timeUse out of dataJson.
        this(paperName, catalogName, unitName, corrRate, -1, unknownList);
    }

    public Task53Cpj(String paperName, String catalogName, String unitName, int corrRate, int timeUse, List<String> unknownList) {
        super(paperName, catalogName, unitName, corrRate, timeUse);
        try {
            dataJson.put("unknownList", toJArr(unknownList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        // Only subjects 1, 2 and 3 have an id; any other subject returns null.
        switch (getSubject()) {
            case 1:
                return "C五三测评卷";
            case 2:
                return "M五三测评卷";
            case 3:
                return "E五三测评卷";
            default:
                return null;
        }
    }
}
