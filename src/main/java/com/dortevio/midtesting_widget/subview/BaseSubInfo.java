/*
 * Holds the parts common to a question, copied from a PaperContent.SingleQuestion by parseSubject;
 * subclasses extend parseSubject to add their own fields.
 */
package com.dortevio.midtesting_widget.subview;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.Util;

import java.util.List;

public class BaseSubInfo {
	public String describeStr;
	public String analysisStr;
	public String dispAnswers;
	public int score = 0;
	public List<String> pointList;

	protected void parseDescribe(String describe) {
		describeStr = describe;
	}

	protected void parseAnalysis(String analysis) {
		analysisStr = analysis;
	}

	protected void parseDispAnswer(String dispAns) {
		dispAnswers = dispAns;
	}

	/**
	 * Knowledge points are split on backtick characters.
	 */
	protected void parsePoints(String point) {
		pointList = Util.splitStringByChar(point, '`');
	}

	/**
	 * A null or empty string leaves score unchanged; otherwise a fraction is truncated, e.g. "7.9"
	 * gives 7, and an unparsable value leaves 0.
	 */
	protected void parseScore(String strScore) {
		if (strScore != null && !strScore.equals("")) {
			score = 0;
			try {
				score = (int) Float.parseFloat(strScore);
			} catch (Exception e1) {
				try {
					score = Integer.parseInt(strScore);
				} catch (NumberFormatException e2) {
				}
			}
		}
	};

	protected void parseSubject(PaperContent.SingleQuestion qs) {
		parseDescribe(qs.intro);
		parseAnalysis(qs.analyse);
		parseDispAnswer(qs.dispAnswer);
		parsePoints(qs.kws);
		parseScore(qs.score);
	}

	

}
