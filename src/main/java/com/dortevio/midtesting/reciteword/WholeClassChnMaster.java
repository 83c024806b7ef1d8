/*
 * Rates mastery for one whole-class id from a list of items and returns 1, 2 or 3, or -1 when no
 * rating can be given yet. Items with other ids are ignored. Unless forceSend is set, any
 * unsubmitted matching item stops the rating.
 */
package com.dortevio.midtesting.reciteword;

import com.dortevio.midtesting.primary.IMaster;
import com.dortevio.midtesting.utils.LogUtil;

import java.util.List;

public class WholeClassChnMaster implements IMaster {
	private String wholeClassId;
	private List<WholeClassDealer.MyItem> items;
	private boolean forceSend;
	
	public WholeClassChnMaster(String wholeClassId, List<WholeClassDealer.MyItem> items) {
		this.items = items;
		// A null id becomes "", so the equals call below cannot throw; items whose own id is null
		// then never match.
		this.wholeClassId = (wholeClassId == null ? "" : wholeClassId);
	}

	public void setForceSend(boolean forceSend) {
		this.forceSend = forceSend;
	}
	
	@Override
	public int getMaster() {
		if (items == null) {
			LogUtil.e("~items is null!");
			return -1;
		}
		
		int userRightCount = 0;
		int turn = 0;
		boolean hasSubmit = false;
		for(WholeClassDealer.MyItem item : items) {
			if(!wholeClassId.equals(item.getWholeClassId())) {
				continue;
			}
			
			if(!forceSend && !item.isSubmit()) {
				return -1;
			}
			
			if(item.isSubmit()) {
				hasSubmit = true;
			}
			
			turn++;
			if(isCorr(item)) {
				userRightCount++;
			}
		}
		
		// With forceSend, unsubmitted items still count as turns and are scored by their result,
		// but at least one matching item must be submitted.
		if (!hasSubmit) {
			return -1;
		}
		
		int master = 3;
		
		// Thresholds scale with the number of turns. For example, 6 turns with 3 right give 2, and
		// 4 turns with 2 right give 2. Under 3 turns, every one must be right for 1; all other
		// cases give 3.
		if(turn >= 5) {
			if(userRightCount == turn) {
				master = 1;
			} else if(userRightCount > 2) {
				master = 2;
			}
		} else if(turn >= 3){
			if(userRightCount == turn) {
				master = 1;
			} else if(userRightCount > 1) {
				master = 2;
			}
		} else {
			if(userRightCount == turn) {
				master = 1;
			} else {
				master = 3;
			}
		}
		
		return master;
	}
	
	
	private boolean isCorr(WholeClassDealer.MyItem item) {
		// Result codes 1 and 4 both count as correct.
		return item.getResult() == 1 || item.getResult() == 4;
	}
}
