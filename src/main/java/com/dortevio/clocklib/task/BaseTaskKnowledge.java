/*
 * Base class for knowledge-map tasks that stores book, catalog, xueduanId, course and knowledge id
 * and name in dataJson, then picks ids by which names are present. onPreSend sends only while
 * isParamOk is true.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;

/** 知识图谱作业，需要传递课本名和课程名 */
public abstract class BaseTaskKnowledge extends BaseTaskSyncBook {

	protected boolean isParamOk = true;
	public BaseTaskKnowledge(String bookName, String catalogName, String courseName, String xueduanId, String knowledgeId, String knowledgeName) {
		super(bookName, catalogName, courseName);

		try {
			dataJson.put("bookName", bookName);
			dataJson.put("catalogName", catalogName);
			dataJson.put("xueduanId", xueduanId);
			dataJson.put("courseName", courseName);
			dataJson.put("knowledgeId", knowledgeId);
			dataJson.put("knowledgeName", knowledgeName);

			setBookId(bookName);
			// With no catalog name the course becomes the catalog id, and the unit id stays the
			// course set by the superclass; otherwise catalog and course become the catalog and
			// unit ids. For example, catalog "" and course "A" give catalogId "A".
			if (TextUtils.isEmpty(catalogName)) {
				setCatalogId(courseName);
			} else {
				setCatalogId(catalogName);
				setUnitId(courseName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean onPreSend(Bundle presendData) {
		return isParamOk;
	}
}
