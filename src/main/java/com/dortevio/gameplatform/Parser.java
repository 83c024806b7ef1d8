package com.dortevio.gameplatform;

/**
 * Rule ID helpers of the game platform.
 */
public class Parser {

	/**
	 * 题型 of a rule ID: the rules R*, P*, L* (0..31) and C1..C3 (32..34) of GameConstant are all
	 * answered by choosing among options, so they give QUESTION_TYPE_CHOICE; any other ID gives
	 * QUESTION_TYPE_UNKNOWN.
	 */
	public static int getQuestionTypeByRuleID(int ruleID) {
		if (ruleID >= GameConstant.R3 && ruleID <= GameConstant.C3) {
			return GameConstant.QUESTION_TYPE_CHOICE;
		}
		return GameConstant.QUESTION_TYPE_UNKNOWN;
	}
}
