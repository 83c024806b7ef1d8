/*
 * Records whether a knowledge point has ever been mastered: when master is 1 and a context is
 * present, it looks up the point's ever-master record and inserts one set to true if it is missing
 * or false. addMoney returns 0 on every path.
 */
package com.dortevio.midtesting;

import android.content.Context;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.midtesting.data.IMoney;
import com.dortevio.midtesting.knowledge.EverMasterRecord;
import com.dortevio.midtesting.knowledge.EverMasterRecordOper;

/**
 * 掌握知识点时，记录是否曾经掌握过
 */
public class KnowledgeMoney implements IMoney {
	protected static final String tag = "KnowledgeMoney";
	protected Context context;
	protected String knowledgeID;
	protected int ruleID = 5;
	protected String packageName;
	protected String category;
	protected String description;
	protected int master;

	public KnowledgeMoney(Context context, String knowledgeID, int master) {
		this.context = context;
		this.knowledgeID = knowledgeID;
		this.master = master;
	}

	@Override
	public int addMoney() {
		int realAdd = 0;
		if (context != null) {
			// Only 1 counts as mastered; any other value leaves the store untouched.
			if(master == 1) {
				EverMasterRecordOper oper = new EverMasterRecordOper(context);
				EverMasterRecord record = oper.getEverMasterRecord(knowledgeID);
				log(" record = " + record);
				boolean everMaster = false;
				if(record != null){
					everMaster = record.isEverMaster();
				}
				// A missing record counts as never mastered, so the first mastery inserts a true
				// record and later ones find it and skip the insert.
				if (!everMaster) {
					oper.insertEverMasterRecord(knowledgeID, true);
					record = oper.getEverMasterRecord(knowledgeID);

				}
			}
		}
		return realAdd;
	}
	protected static void log(int priority, String msg) {
		PrintLog.printLog(tag, msg, priority);
	}
	protected static void log(String msg) {
		log(1, msg);
	}
}
