/*
 * Builds a text-recitation task. The constructor passes book, catalog and unit names to
 * BaseTaskSyncBook, validates the book and course names, then writes the recitation details into
 * dataJson. A shorter constructor reuses the course name as the unit name. onPreSend returns false
 * when validation failed.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * C日常练习-背课文
 */
public class TaskCReciteText extends BaseTaskSyncBook {

    /** 识别模式 */
    public static final int MODE_RECOGNIZE = 1;
    /** 跟读模式 */
    public static final int MODE_RECORD = 2;
    protected boolean isParamOk = true;
    private static final String P_BOOK_NAME = "bookName";
    private static final String P_CATALOG_NAME = "catalogName";
    private static final String P_COURSE_NAME = "courseName";

    /**
     * 背课文
     */
    public TaskCReciteText(String bookName, String catalogName, String unitName, String courseName, int reciteMode, int corrRate, int timeUse, String text) {
        super(bookName, catalogName, unitName);
        // courseName is checked only if checkBookName passed. A failure returns before any JSON
        // field is written, although super has already run.
        if (!checkBookName(bookName) || !checkName(courseName, "课时名为空")) {
            isParamOk = false;
            return;
        }
        try {
            // Record mode overrides the passed rate: reciteMode 2 with corrRate 55 stores 100,
            // while mode 1 stores 55.
            if (reciteMode == MODE_RECORD) {
                corrRate = 100;
            }
            dataJson.put(P_BOOK_NAME, bookName);
            dataJson.put(P_CATALOG_NAME, catalogName);
            dataJson.put(P_COURSE_NAME, courseName);
            dataJson.put("corrRate", corrRate);
            dataJson.put("reciteMode", reciteMode);
            dataJson.put("timeUse", timeUse);
            dataJson.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以课时名同时作为单元名
     *
     * @param corrRateOpt 注意：跟读模式下此参数无效，固定为100
     */
    public TaskCReciteText(String bookName, String catalogName, String courseName, int reciteMode, int corrRateOpt, int timeUse, String text) {
        // Delegates with courseName in the unitName slot, so super receives bookName, catalogName
        // and courseName.
        this(bookName, catalogName, courseName, courseName, reciteMode, corrRateOpt, timeUse, text);
    }

    /**
     * 背课文
     */
    @Override
    protected String onTaskId() {
        return "C背课文";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
