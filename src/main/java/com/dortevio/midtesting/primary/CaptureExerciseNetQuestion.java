/*
 * Wraps a PaperContentQuestion and caps its question count at five, however many the paper holds.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.middleschoolsync.index.PaperContent;

// 捕捉练习(网络版)
public class CaptureExerciseNetQuestion extends PaperContentQuestion {
	public CaptureExerciseNetQuestion(PaperContent paperContent) {
		super(paperContent);
	}
	
	public int getCount() {
		int count = super.getCount();
		return Math.min(5, count);
	}
}
