/*
 * Rates mastery of one knowledge point from captured-exercise answers and stores the grade for
 * getMaster, from 1 (best) to 3. An empty or null list gives 3, and a single answer gives 2 if it
 * is right. Otherwise a run of three consecutive right answers is needed to reach 1.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;

import java.util.List;

public class CaptureExerciseMaster implements IMaster {
	protected int master;
	
	public CaptureExerciseMaster(List<DiagnosticResult> listResult) {
		master = 3;
		int countRight = 0, countAnswered = 0;		
		ICount count = new ContinusRightCount(listResult);
		int max_continus_right_count = count.getCount();
		if (listResult != null) {
			countAnswered = listResult.size();
			int result;
			for (DiagnosticResult dresult : listResult) {
				if (dresult != null) {
					result = dresult.getResult();
					if (result == 1) {
						countRight++;
					}
				}
			}
		}
		log(" rightCount = " + countRight);
		if (countAnswered > 0) {
			if (countAnswered == 1) {
				master = countRight > 0 ? 2 : 3;
			}
			else {
				// For example, right, right, wrong, right has a longest run of 2, so it falls
				// through to the countRight test and gives 2.
				if (max_continus_right_count >= 3) {
					master = 1;
				}
				else {
					master = countRight > 0 ? 2 : 3;
				}
			}
		}
		String msg = null;
		switch (master) {
			case 1:
				msg = "掌握";
				break;
			case 2:
				msg = "掌握一般";
				break;
			case 3:
				msg = "未掌握";
				break;
		}
		log("" + msg);
	}
	
	public int getMaster() {
		return master;
	}

	protected void log(int level, String msg) {
		PrintLog.printLog("CaptureExerciseMaster", msg, level);
	}

	protected void log(String msg) {
		log(1, msg);
	}
}
