/*
 * Character-study task that stores the character name and course in dataJson, with or without book
 * information, under a fixed id. It always allows sending, whatever the preSend flag says.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * 汉字学习, class:TaskCLearnCharacter
 */
public class TaskCLearnCharacter extends BaseTaskSyncBook {

    /**
     * @param name:汉字名
     * @param courseName：课程名
     */
    public TaskCLearnCharacter(String name, String courseName) {
        // Empty names give empty book, catalog and unit ids.
        super("", "", "");
        try {
            dataJson.put("name", name);
            dataJson.put("courseName", courseName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TaskCLearnCharacter(String bookName, String catalogName, String unitName, String name, String courseName) {
        super(bookName, catalogName, unitName);

        try {
            dataJson.put("name", name);
            dataJson.put("courseName", courseName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "C汉字学习";
    }

    @Override
    protected boolean onPreSend(Bundle presendData) {
        return true;
    }
}
