/*
 * Holds one courseware record as plain fields: strings for names, links, cover links, checksum
 * text, size text and update time, ints for the subject, term, grade, book edition and education
 * stage ids, and an array of related coursewares. Values are put in one at a time through setters.
 * Only name, fileName, url and eduStageID can be read back through getters, and toString prints a
 * fixed subset.
 */
package com.dortevio.search;

/**
 * One courseware of the online courseware search (see CoursewareSearcher for the JSON keys).
 */
public class Courseware {
	private String name;
	private String id;
	private String type;
	private String fileName;
	private String term;
	private String subject;
	private String grade;
	private String press;
	private String downloadUrl;
	private String coverUrl;
	private String backCoverUrl;
	private String md5Code;
	private String textfileSize;
	/**
	 * The int ids start at 0 until their setters run, so 0 cannot be told apart from an id that
	 * was never set.
	 */
	private int subjectID;
	private int termID;
	private int gradeID;
	private int bookEditionID;
	private String url;
	private int eduStageID;
	private String updateTime;
	private Courseware[] relCoursewares;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setBackCoverUrl(String backCoverUrl) {
		this.backCoverUrl = backCoverUrl;
	}

	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}

	public void setTextfileSize(String textfileSize) {
		this.textfileSize = textfileSize;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public void setTermID(int termID) {
		this.termID = termID;
	}

	public void setGradeID(int gradeID) {
		this.gradeID = gradeID;
	}

	public void setBookEditionID(int bookEditionID) {
		this.bookEditionID = bookEditionID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getEduStageID() {
		return eduStageID;
	}

	public void setEduStageID(int eduStageID) {
		this.eduStageID = eduStageID;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Stores the array reference as given, so later changes to the caller's array show through
	 * here.
	 */
	public void setRelCoursewares(Courseware[] relCoursewares) {
		this.relCoursewares = relCoursewares;
	}

	@Override
	public String toString() {
		// Prints only name, id, fileName, url and eduStageID; a string field never set prints as
		// null and an int as 0.
		return "Courseware [name=" + name + ", id=" + id + ", fileName=" + fileName + ", url=" + url
				+ ", eduStageID=" + eduStageID + "]";
	}
}
