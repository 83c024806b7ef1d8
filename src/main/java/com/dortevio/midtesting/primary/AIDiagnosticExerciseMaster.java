/*
 * Grades how well a knowledge point is mastered from a batch of answer results, measured against
 * the number of questions planned. The grade is stored once in the constructor as 1, 2 or 3, and
 * getMaster returns it.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;

import java.util.List;

public class AIDiagnosticExerciseMaster implements IMaster {
	protected int master;
	
	public AIDiagnosticExerciseMaster(int count, List<DiagnosticResult> listResult) {
		master = 3;
		int countRight = 0, countWrong = 0, countAnswered = 0;
		if (listResult != null) {
			countAnswered = listResult.size();
			for (DiagnosticResult dresult : listResult) {
				if (dresult != null) {
					if (dresult.getResult() == 1) {
						countRight++;
					}
					else {
						countWrong++;
					}
				}
			}
		}
		log(" countAnswered = " + countAnswered + " count = " + count + " rightCount = " + countRight + " wrongCount = " + countWrong);
		// While unfinished, 1 or 2 right answers give 2, 3 or more give 1, and none give 3. For
		// example, 3 right after 3 of 5 planned answers gives 1. Null entries count as answered
		// but as neither right nor wrong.
		boolean finish = countAnswered >= count ? true : false;
		if (!finish) {
			if (countRight > 0) {
				master = countRight <= 2 ? 2 : 1;
			}
			else {
				master = 3;
			}
		}
		else {
			// When count is 0 or less and nothing was answered, finish is true but neither branch
			// runs, so master stays 3.
			if (countAnswered == 1) {
				master = countRight == countAnswered ? 2 : 3;
			}
			else if (countAnswered > 1) {
				if (countRight == countAnswered) {
					master = 1;
				}
				else if (countWrong == countAnswered) {
					master = 3;
				}
				else {
					if (countRight == 0) {
						master = 3;
					}
					else {
						master = 2;
					}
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
		PrintLog.printLog("AIDiagnosticExerciseMaster", msg, level);
	}

	protected void log(String msg) {
		log(1, msg);
	}
}
