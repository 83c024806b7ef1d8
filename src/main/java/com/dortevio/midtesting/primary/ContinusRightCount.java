/*
 * Finds the longest run of consecutive right answers (result 1) in a list of results. Null entries
 * are skipped without breaking a run.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;

import java.util.List;

public class ContinusRightCount implements ICount {
	private int maxContinuousRight = 0;
	
	public ContinusRightCount(List<DiagnosticResult> listResult) {
		int temp = 0;
		if (listResult != null) {
			for (DiagnosticResult dresult : listResult) {
				if (dresult != null) {
					if (dresult.getResult() == 1) {
						temp++;
					}
					else {
						if (temp > maxContinuousRight) {
							maxContinuousRight = temp;
						}
						temp = 0;
					}
				}
			}
			// Closes a run that reaches the end of the list. For 1, 1, 0, 1, 1, 1, only this check
			// records the final run of 3.
			if (temp > maxContinuousRight) {
				maxContinuousRight = temp;
			}
		}
		log(" maxContinuousRight = " + maxContinuousRight);
	}

	@Override
	public int getCount() {
		return maxContinuousRight;
	}

	protected void log(int level, String msg) {
		PrintLog.printLog("ContinusRightCount", msg, level);
	}

	protected void log(String msg) {
		log(1, msg);
	}
}
