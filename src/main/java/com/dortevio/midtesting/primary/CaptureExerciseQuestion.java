/*
 * Plans a capture exercise for a single knowledge point. The constructor looks up the point's
 * question package, offset and paper number through KnowledgeEngine. It then opens that paper once
 * to count the objective questions whose grade passes isGradeValid, and releases the index and
 * knowledge readers right after. getLevels later orders the five levels by the point's stored
 * mastery rate, read from the demo or normal store according to demo. getQuestionCount offers at
 * most five questions.
 */
package com.dortevio.midtesting.primary;

import android.content.Context;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.middleschoolsync.index.Knowledge;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.PaperData;
import com.dortevio.midtesting.knowledge.DemoKnowledgeMasterOper;
import com.dortevio.midtesting.knowledge.KnowledgeMaster;
import com.dortevio.midtesting.knowledge.KnowledgeMasterOper;

import java.util.List;

public class CaptureExerciseQuestion extends DiagnosisQuestion {
	private Context context;
	private boolean demo;
	private String knowledgeID;
	/**
	 * Counted once in the constructor. Subjective questions and questions whose grade isGradeValid
	 * rejects are left out.
	 */
	private int objectiveCount;
	
	public CaptureExerciseQuestion(Context context, boolean demo, String knowledgeID, String pathTmp, String subject, String eduStage, String grade,
			List<DiagnosticResult> listResult) throws NullPointerException {
		super(context, demo, pathTmp, subject, eduStage, grade, listResult);
		this.context = context;
		this.demo = demo;
		this.knowledgeID = knowledgeID;
		log(0, " demo = " + demo + " knowledgeID = " + knowledgeID + " pathTmp = " + pathTmp + " subject = " + subject + " eduStage = " + eduStage + " grade = " + grade + " listResult = " + listResult);
		KnowledgeEngine engine = new KnowledgeEngine();
		KnowledgeEngine.PaperInfo paperInfo = engine.getPaperInfoById(knowledgeID, subject, eduStage);
		// An unknown knowledge ID stops construction with a NullPointerException, as the signature
		// declares, so callers must catch it.
		if (paperInfo == null) {
			throw new NullPointerException();
		}
		String pathKnowledge = paperInfo.mPackage;
		int offset = paperInfo.mQuesAddr;
		int paperIndex = paperInfo.mPaperNo;
		log(" pathKnowledge = " + pathKnowledge + " offset = " + offset + " paperIndex = " + paperIndex);
		// A negative paper number skips the scan, which leaves objectiveCount at 0 and so gives no
		// questions.
		if (paperIndex >= 0) {
			MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(pathKnowledge, offset);
			Knowledge knowledge = new Knowledge(pathKnowledge);
			PaperData paperData = new PaperData(pathTmp, msi, paperIndex, knowledge);
			int count = paperData.getCount();
			for (int i = 0; i < count; i++) {
				if (!paperData.isSubjective(i)) {
					if (isGradeValid(paperData.getGrad(i))) {
						objectiveCount++;
					}
				}
			}
			msi.recyle();
			knowledge.recyle();
		}
	}

	@Override
	protected void log(int level, String msg) {
		PrintLog.printLog("CaptureExerciseQuestion", msg, level);
	}

	@Override
	protected void log(String msg) {
		log(1, msg);
	}
	
	@Override
	public int[] getLevels() {
		KnowledgeMaster km = null;
		if (demo) {
			DemoKnowledgeMasterOper km_oper = new DemoKnowledgeMasterOper(context);
			km = km_oper.getKnowledgeMaster(knowledgeID);
		}
		else {
			KnowledgeMasterOper km_oper = new KnowledgeMasterOper(context);
			km = km_oper.getKnowledgeMaster(knowledgeID);
		}
		// Rate 1 starts from level 5 and works down, and rate 2 starts in the middle at level 3.
		// Rate 3, any other rate, or no stored record starts from level 1.
		int[] levels = {1, 2, 3, 4, 5};
		if (km != null) {
			log(" master = " + km);
			int rate = km.getMasterRate();
			switch (rate) {
				case 1:
					int[] levels_master = {5, 4, 3, 2, 1};
					levels = levels_master;
					break;
				case 2:
					int[] levels_normal = {3, 4, 5, 2, 1};
					levels = levels_normal;
					break;
				case 3:
					int[] levels_weak = {1, 2, 3, 4, 5};
					levels = levels_weak;
					break;
				default:
					int[] levels_default = {1, 2, 3, 4, 5};
					levels = levels_default;
			}
		}
		return levels;
	}

	@Override
	public int getKnowledgeCount() {
		return 1;
	}

	@Override
	public int getQuestionCount(int index) {
		// The index is ignored because there is only one knowledge point.
		return Math.min(objectiveCount, 5);
	}

	@Override
	public String getKnowledgeID(int index) {
		if (index >= 0 && index < getKnowledgeCount()) {
			return knowledgeID;
		}
		return null;
	}
}
