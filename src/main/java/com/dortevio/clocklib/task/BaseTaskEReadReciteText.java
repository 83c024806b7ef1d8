/*
 * Base class for read-and-recite-text tasks. The constructor copies a basic bean (book, catalog,
 * module, page, box), a result bean (counts, grade, beat rate, three star ratings) and a details
 * array into dataJson, then sets the book and catalog ids from the names. If checkName rejects the
 * module name, filling stops early and onPreSend blocks the task.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

/** 读背课文任务 */
public abstract class BaseTaskEReadReciteText extends BaseTaskSyncBook {

	/**
	 * Plain holder for where the recited text sits; its public fields are copied into dataJson as
	 * they are.
	 */
	public static class BeanEReciteTextBasic {
		public String bookName;
		public String catalogName;
		public String moduleName;
		public int page;
		public int boxNo;
		
		public BeanEReciteTextBasic(String bookName, String catalogName, String moduleName, int page, int boxNo) {
			this.bookName = bookName;
			this.catalogName = catalogName;
			this.moduleName = moduleName;
			this.page = page;
			this.boxNo = boxNo;
		}
	}

	/**
	 * Score holder whose fields are private, yet the enclosing class can still read them and
	 * copies each one into dataJson.
	 */
	public static class BeanEReciteTextResult {
		private int aCount;
		private int bCount;
		private int totalCount;
		private String grade;
		private int beatRate;
		private int accuracyStar;
		private int fluencyStar;
		private int completeStar;

		public BeanEReciteTextResult(int aCount, int bCount, int totalCount, String grade, int beatRate, int accuracyStar,
				int fluencyStar, int completeStar) {
			super();
			this.aCount = aCount;
			this.bCount = bCount;
			this.totalCount = totalCount;
			this.grade = grade;
			this.beatRate = beatRate;
			this.accuracyStar = accuracyStar;
			this.fluencyStar = fluencyStar;
			this.completeStar = completeStar;
		}
		
	}
	
	/**
	 * Cleared only when the module name fails checkName; onPreSend returns it, so a task with a
	 * bad module name is not sent.
	 */
	private boolean moduleNameValid = true;

	public BaseTaskEReadReciteText(BeanEReciteTextBasic basic, BeanEReciteTextResult result, JSONArray details) {
		// The extra name is passed as empty, so the unit id set by BaseTaskSyncBook stays empty
		// for these tasks.
		super(basic.bookName, basic.catalogName, "");
		if (!checkName(basic.moduleName, "模块名为空")) {
			moduleNameValid = false;
			// Returning here leaves dataJson with only what the superclass put in, and
			// moduleNameValid then blocks sending.
			return;
		}
		try {
			dataJson.put("bookName", basic.bookName);
			dataJson.put("catalogName", basic.catalogName);
			dataJson.put("moduleName", basic.moduleName);
			dataJson.put("page", basic.page);
			dataJson.put("boxNo", basic.boxNo);
			dataJson.put("aCount", result.aCount);
			dataJson.put("bCount", result.bCount);
			dataJson.put("totalCount", result.totalCount);
			dataJson.put("grade", result.grade);
			dataJson.put("beatRate", result.beatRate);
			dataJson.put("accuracyStar", result.accuracyStar);
			dataJson.put("fluencyStar", result.fluencyStar);
			dataJson.put("completeStar", result.completeStar);
			dataJson.put("details", details);
			
			setBookId(basic.bookName);
			setCatalogId(basic.catalogName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean onPreSend(Bundle presendData) {
		return moduleNameValid;
	}
}
