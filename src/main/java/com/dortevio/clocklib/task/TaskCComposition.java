/*
 * Composition task that records names, rate and count in dataJson. A failed put clears isParamOk,
 * which onPreSend returns in place of the inherited preSend flag.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/** 语文作文, class:TaskCComposition */
public class TaskCComposition extends BaseTaskSyncBook {

	private boolean isParamOk = true;
	
	public TaskCComposition(String bookName, String catalogName, String courseName, String videoName, String title, int goodRate, int wordCount) {
		super(bookName, catalogName, courseName);
		setPreSend(true);
		try {
			// Keys are used as written: videoName goes under name, title under videoName, goodRate
			// under corrRate and wordCount under questionCount.
			dataJson.put("name", videoName);
			dataJson.put("videoName", title);
			dataJson.put("corrRate", goodRate);
			dataJson.put("questionCount", wordCount);
		} catch (JSONException e) {
			e.printStackTrace();
			isParamOk = false;
		}
	}

	public TaskCComposition(String videoName, String title, int goodRate, int wordCount) {
		// Without book information, the three names are empty strings.
		this("", "", "", videoName, title, goodRate, wordCount);
	}

	@Override
	protected String onTaskId() {
		return "C语文作文";
	}

	@Override
	protected boolean onPreSend(Bundle presendData) {
		return isParamOk;
	}
}
