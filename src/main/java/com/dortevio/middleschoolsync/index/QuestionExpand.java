package com.dortevio.middleschoolsync.index;

/**
 * Extra data of a knowledge package's questions: the grade of each question, by paper number.
 */
public class QuestionExpand {
	private byte[] grade;

	/**
	 * Null for a null or unknown number.
	 */
	public Integer getGrade(Integer no) {
		if (no == null || grade == null || no < 0 || no >= grade.length) {
			return null;
		}
		return (int) grade[no];
	}
}
