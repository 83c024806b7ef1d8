/*
 * Gives indexed read access to a sequence of questions, with per-position info and a lookup from
 * id to index.
 */
package com.dortevio.entity;

import com.dortevio.middleschoolsync.index.PaperContent;

public interface IQuestion {

	int getCount();

	public PaperContent.Question getQuestion(int index);

	/**
	 * 当前位置的题目信息，没有时返回 false
	 */
	public Object getQuestioInfo(int index);

	int getIndexById(String id);
}
