/*
 * Knowledge-map exercise task that adds the correct count and catalog id to dataJson, and calls
 * setFinish(false, ...) when nothing was answered correctly.
 */
package com.dortevio.clocklib.task;

import android.text.TextUtils;

import org.json.JSONException;

public abstract class BaseTaskKnowledgeExercise extends BaseTaskKnowledge {

	public BaseTaskKnowledgeExercise(String bookName, String bookCatalog, String extra, String xueduanId, String knowledgeId, String knowledgeName, int corrCount, int catalogId) {
		// An empty bookCatalog makes extra the catalog name and leaves the course empty; otherwise
		// bookCatalog is the catalog and extra the course.
		super(bookName, TextUtils.isEmpty(bookCatalog) ? extra : bookCatalog, TextUtils.isEmpty(bookCatalog) ? "" : extra, xueduanId, knowledgeId, knowledgeName);
		try {
			dataJson.put("corrCount", corrCount);
			dataJson.put("catalogId", catalogId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (corrCount == 0) {
			setFinish(false, "题目未做对");
		}
	}
}
