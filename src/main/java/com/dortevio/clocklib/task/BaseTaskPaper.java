/*
 * Base class for paper-type tasks. The constructor uses the book name as the paper id, sets
 * catalog and unit ids, and records the names, correct rate and optional time in dataJson.
 * setQuestions then attaches per-question results, and sending is always allowed.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** 试卷类型的作业 */
public abstract class BaseTaskPaper extends BaseTask {

	public BaseTaskPaper(String bookName, String catelogName, String unitName, int corr, int timeUse) {
		setPaperId(bookName);
		setCatalogId(catelogName);
		setUnitId(unitName);
		try {
			dataJson.put("bookName", bookName);
			dataJson.put("catalogName", catelogName);
			dataJson.put("unitName", unitName);
			dataJson.put("corrRate", corr);
			// A negative timeUse, such as the -1 that deprecated subclass constructors pass,
			// leaves timeUse out of dataJson.
			if (timeUse >= 0) {
				dataJson.put("timeUse", timeUse);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean onPreSend(Bundle presendData) {
		return true;
	}

	/**
	 * 设置每题的做答结果
	 * @param qustionResults
	 */
	public <T extends BaseTaskPaper> T setQuestions(List<QuestionResultOfTask> qustionResults) {
		// Null removes any earlier questions array, while an empty list stores an empty array.
		if (qustionResults == null) {
			dataJson.remove("questions");
		} else {
			JSONArray questions = new JSONArray();
			for (QuestionResultOfTask q : qustionResults) {
				questions.put(q.toJson());
			}
			try {
				dataJson.put("questions", questions);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This cast is unchecked: the caller's T must match the runtime class, or a
		// ClassCastException arises where the result is assigned.
		return (T) this;
	}
}
