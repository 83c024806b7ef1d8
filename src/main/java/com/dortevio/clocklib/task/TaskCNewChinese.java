/*
 * Chinese task that keeps one book position in the BaseTaskSyncBook fields and stores a second
 * book name under bookName2, along with course, video key, question count and rate. Sending is
 * always allowed.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * 新大语文, class:TaskCNewChinese
 */
public class TaskCNewChinese extends BaseTaskSyncBook {
    public TaskCNewChinese(String bookName, String courseName, String videoKey, int questionCount, int corrRate, boolean isVideo) {
        // Passes null for book name, catalog and extra, so only the second set of names is given.
        this(null, null, null, bookName, courseName, videoKey, questionCount, corrRate, isVideo);
    }

    public TaskCNewChinese(String bookName, String catalog, String extra, String newBookName, String newCourseName, String videoKey, int questionCount, int corrRate, boolean isVideo) {
        super(bookName, catalog, extra);
        try {
            dataJson.put("bookName2", newBookName);
            dataJson.put("courseName", newCourseName);
            dataJson.put("videoKey", videoKey);
            dataJson.put("questionCount", questionCount);
            // Video tasks always record 100; for example, isVideo true with corrRate 40 stores
            // 100.
            dataJson.put("corrRate", isVideo ? 100 : corrRate);
            dataJson.put("isVideo", isVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "C新大语文";
    }

    @Override
    protected boolean onPreSend(Bundle presendData) {
        return true;
    }
}
