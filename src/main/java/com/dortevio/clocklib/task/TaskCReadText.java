/*
 * Builds a read-the-text task. The book, catalog and course names go to the BaseTaskSyncBook
 * constructor and also into dataJson under their own keys. onPreSend passes on the isParamOk flag,
 * which starts as true.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * C日常练习-读课文
 */
public class TaskCReadText extends BaseTaskSyncBook {

    /**
     * The field is protected, so a subclass can clear it to make onPreSend return false.
     */
    protected boolean isParamOk = true;
    private static final String P_BOOK_NAME = "bookName";
    private static final String P_CATALOG_NAME = "catalogName";
    private static final String P_COURSE_NAME = "courseName";
    /**
     * 课文朗读
     */
    public TaskCReadText(String bookName, String catalogName, String courseName) {
        super(bookName, catalogName, courseName);
        try {
            dataJson.put(P_BOOK_NAME, bookName);
            dataJson.put(P_CATALOG_NAME, catalogName);
            dataJson.put(P_COURSE_NAME, courseName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 课文朗读
     */
    @Override
    protected String onTaskId() {
        return "C读课文";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
