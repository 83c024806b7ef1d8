/*
 * Rates mastery once, in the constructor, from a list of diagnostic results against the expected
 * question count, and stores 1, 2 or 3 for getMaster. A result of 1 counts as right and any other
 * value as wrong. Null entries are skipped in scoring but still count as answered.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;

import java.util.List;

public class SyncMaster implements IMaster {
	protected int master = 3;
	
	public SyncMaster(int count, List<DiagnosticResult> results) {
		int countAnswered = 0;
		int rightCount = 0;
		int wrongCount = 0;
		
		if (results != null){
			countAnswered = results.size();
			for (DiagnosticResult r : results){
				if (r != null){
					if (r.getResult() == 1){
						rightCount++;
					}else{
						wrongCount++;
					}
				}
			}
		}
		
		log(" countAnswered = " + countAnswered + " count = " + count 
				+ " rightCount = " + rightCount + " wrongCount = " + wrongCount);
		boolean finish = countAnswered >= count;
		
		// With fewer results than expected, at most two right answers give 2 and more give 1,
		// while none right gives 3. For example, 3 right out of 4 answered, with 10 expected,
		// gives 1.
		if(!finish){
			if (rightCount > 0) {
				master = (rightCount <= 2) ? 2 : 1;
			} else {
				master = 3;
			}
			
			
		} else {
			// Once finished, a single answer gives 2 if right and 3 if not. More answers give 1
			// only when all are right, 3 when none are right, and 2 otherwise. A count of 0 with
			// no results skips both branches and keeps 3.
			if(countAnswered == 1) {
				master = rightCount == countAnswered ? 2 : 3;				
			} else if(countAnswered > 1) {
				if(rightCount == countAnswered) {
					master = 1;
				} else if(wrongCount == countAnswered) {
					master = 3;
				} else if(rightCount == 0){
					master = 3;
				} else {
					master = 2;
				}				
			} 
		}
		
		String masterInfo = null;
		
		switch(master) {
		case 1:
			masterInfo = "掌握";
			break;
		case 2:
			masterInfo = "掌握一般";
			break;
		case 3:
			masterInfo = "未掌握";
			break;
		}
		log("" + masterInfo);
	}

	@Override
	public int getMaster() {
		return master;
	}
	
	protected void log(int level, String text) {
		PrintLog.printLog("SyncMaster", text, level);
	}
	
	protected void log(String text) {
		log(1, text);
	}

}
