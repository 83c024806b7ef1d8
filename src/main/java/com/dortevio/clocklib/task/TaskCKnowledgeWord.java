/*
 * Knowledge-map dictation task that reuses the word-list data and adds xueduanId and course name
 * to dataJson.
 */
package com.dortevio.clocklib.task;

import android.util.Pair;

import java.util.List;

import org.json.JSONException;

/**
 * C知识图谱字词听写, class:TaskCKnowledgeWord
 */
public class TaskCKnowledgeWord extends BaseTaskWords {

    public TaskCKnowledgeWord(String bookName, String bookCatalog, String courseName, String xueduanId, List<Pair<String, Boolean>> words, List<String> justWrongWords, List<String> corrWords, List<String> wrongWords, List<String> undoWords) {
        super(bookName, bookCatalog, words, justWrongWords, corrWords, wrongWords, undoWords);

        try {
            dataJson.put("xueduanId", xueduanId);
            dataJson.put("courseName", courseName);

            // These calls run after the superclass set the catalog and unit ids, so they replace
            // them: the catalog id becomes the course and the unit id the book catalog.
            setBookId(bookName);
            setCatalogId(courseName);
            setUnitId(bookCatalog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "C知识图谱字词听写";
    }
}
