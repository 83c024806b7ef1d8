package com.dortevio.midtesting.primary;

/**
 * What the diagnosis keeps about one question of a knowledge point's paper while picking
 * questions: its place in the paper, level, grade, type, whether it is subjective, whether it was
 * already handed out (everGet) and whether the answer record holds it.
 */
public class QuestionTrack {
	private int index;
	private boolean subjective;
	private Integer grade;
	private int level;
	private int type;
	private boolean everGet;
	public boolean inAnswerRecord;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSubjective() {
		return subjective;
	}

	public void setSubjective(boolean subjective) {
		this.subjective = subjective;
	}

	public Integer getGrade() {
		return grade;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isEverGet() {
		return everGet;
	}

	public void setEverGet(boolean everGet) {
		this.everGet = everGet;
	}

	public void setInAnswerRecord(boolean inAnswerRecord) {
		this.inAnswerRecord = inAnswerRecord;
	}
}
