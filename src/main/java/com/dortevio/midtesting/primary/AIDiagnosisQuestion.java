/*
 * Supplies the diagnosis question plan for a list of knowledge points given by the caller. Every
 * listed point gets three questions, taken in a fixed level order.
 */
package com.dortevio.midtesting.primary;

import android.content.Context;

import com.dortevio.gameplatform.PrintLog;

import java.util.List;

public class AIDiagnosisQuestion extends DiagnosisQuestion {
	private List<String> listKnowledgeID;

	public AIDiagnosisQuestion(boolean demo, List<String> listKnowledgeID, 
			Context context, String pathTmp, String subject, String grade, String eduStage, List<DiagnosticResult> listResult) {
		// The superclass takes eduStage before grade, so the arguments are swapped relative to
		// this constructor's own parameter order.
		super(context, demo, pathTmp, subject, eduStage, grade, listResult);
		this.listKnowledgeID = listKnowledgeID;
		if (listKnowledgeID != null) {
			int size = listKnowledgeID.size();
			for (int i = 0; i < size; i++) {
				log(i + " KnowledgeID = " + listKnowledgeID.get(i));
			}
		}
	}

	@Override
	public int[] getLevels() {
		// A new array is built on each call, so callers do not share one instance.
		int[] levels = {3, 4, 5, 1, 2};
		return levels;
	}

	@Override
	public int getKnowledgeCount() {
		return listKnowledgeID != null ? listKnowledgeID.size() : 0;
	}

	@Override
	public int getQuestionCount(int index) {
		// An index outside 0..count-1 gets 0 questions, and so does any index when the list is
		// null.
		if (index >= 0 && index < getKnowledgeCount()) {
			return 3;
		}
		return 0;
	}

	@Override
	public String getKnowledgeID(int index) {
		if (index >= 0 && index < getKnowledgeCount()) {
			return listKnowledgeID.get(index);
		}
		return null;
	}

	@Override
	protected void log(int level, String msg) {
		PrintLog.printLog("AIDiagnosisQuestion", msg, level);
	}

	@Override
	protected void log(String msg) {
		log(1, msg);
	}
}
