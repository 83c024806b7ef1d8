/*
 * Holds the filters for one courseware search and turns them into the query suffix that
 * CoursewareLink adds to its base link. Setters only store values, and getArgument() reads every
 * field at the moment it is called, so a change made after a link is built does not reach that
 * link. An int filter is sent only when it is positive and a String filter only when it is
 * non-null, so 0 and null leave a filter out. Products defaults to U18 and pageNo to 1, so a fresh
 * instance still sends both.
 */
package com.dortevio.exam.video.search;

import android.net.Uri;

public class CoursewareSearcherArgument {
	private static final String sKeyProducts = "products";
	private static final String sKeyFunction = "function";
	private static final String sKeyTypeID = "typeID";
	private static final String sKeyRelFlag = "relflag";
	private static final String sKeyRelTypeID = "reltypeid";
	private static final String sKeyPageNo = "pageNo";
	private static final String sKeyPageSize = "pageSize";
	private static final String sKeySubjectID = "subjectid";
	private static final String sKeyGradeID = "gradeid";
	private static final String sKeyPublishID = "publishid";
	private static final String sKeyBokeditionID = "bokeditionid";
	private static final String sKeyTermID = "termid";
	private static final String sKeyCourseselID = "courseselid";
	private static final String sKeyBookISBN = "bokisbn";
	private static final String sKeyBarCode = "barcode";
	private static final String sKeyKeyWord = "keyword";
	private static final String sKeyEduStageID = "xueduanid";
	private static final String sKeySection = "section";
	private static final String sKeySubject = "subject";
	private static final String sKeyPress = "press";
	private static final String sKeyGrade = "grade";
	private static final String sKeyTerm = "term";
	private static final String sKeyShowHide = "showHide";
	
	/**
	 * Product names for the products parameter; U18 is the default.
	 */
	protected static final String sProductNameU50 = "U50";
	protected static final String sProductNameU18 = "U18";

	protected String products = sProductNameU18; //产品名字;
	protected int pageNo = 1; //页码;
	/**
	 * Stays 0 until set, so by default no pageSize parameter is sent.
	 */
	protected int pageSize; //页面记录条数;
	/**
	 * function, relFlag and relTypeID follow the same rule as the other int filters: each is sent
	 * only when positive.
	 */
	protected int function;
	protected int typeID; //课件类型;
	/**
	 * Any positive relFlag is sent as relflag=1, so its exact value never reaches the query.
	 */
	protected int relFlag;
	protected int relTypeID;
	private int subjectID; //科目ID;
	private int gradeID; //年级ID;
	private int publishID; //版本ID;
	private int bokeditionID; //图书编号ID;
	private int termID; //学期ID;
	private int courseselID; //知识点章节;
	private String bookISBN; //图书ISBN号; 
	private String barCode; //图书条码;
	private String keyWord; //课件名含有的查找关键字;
	private int eduStageID; //学段ID;
	private String section; //学段;
	private String subject; //课件学科(中文汉字);
	private String press; //课件出版为(中文汉字)
	private String grade; //课件年级(中文汉字);
	private String term; //课件学期(中文汉字);

	/**
	 * Each present filter adds an &key=value pair, so the result starts with & and has to follow a
	 * URL that already has a query. Pairs always come in this fixed order, whatever order the
	 * setters were called in. Example: a fresh instance with pageSize 20 and subjectID 3 gives
	 * &products=U18&pageNo=1&pageSize=20&subjectid=3&showHide=1.
	 */
	public String getArgument() {
		StringBuffer  sb = new StringBuffer();
		// Setting products to null is the only way to drop this parameter, since the field starts
		// as U18.
		if (products != null) {
			sb.append("&"+sKeyProducts+"="+products);
		}
		if (pageNo > 0) {
			sb.append("&"+sKeyPageNo+"="+pageNo);
		}
		if (pageSize > 0) {
			sb.append("&"+sKeyPageSize+"="+pageSize);
		}
		if (subjectID > 0) {
			sb.append("&"+sKeySubjectID+"="+subjectID);
		}
		if (gradeID > 0) {
			sb.append("&"+sKeyGradeID+"="+gradeID);
		}
		if (publishID > 0) {
			sb.append("&"+sKeyPublishID+"="+publishID);
		}
		if (bokeditionID > 0) {
			sb.append("&"+sKeyBokeditionID+"="+bokeditionID);
		}
		if (termID > 0) {
			sb.append("&"+sKeyTermID+"="+termID);
		}
		if (courseselID > 0 ) {
			sb.append("&"+sKeyCourseselID+"="+courseselID);
		}
		if (function > 0) {
			sb.append("&"+sKeyFunction+"="+function);
		}
		// ISBN and bar code are added exactly as given, without Uri.encode, unlike the keyword and
		// the text filters below.
		if (bookISBN != null) {
			sb.append("&"+sKeyBookISBN+"="+bookISBN);
		}
		if (barCode != null) {
			sb.append("&"+sKeyBarCode+"="+barCode);
		}
		// Uri.encode percent-encodes the text, so spaces, ampersands or Chinese characters in a
		// keyword stay inside one parameter.
		if (keyWord != null) {
			sb.append("&"+sKeyKeyWord+"="+Uri.encode(keyWord));
		}
		if (typeID > 0) {
			sb.append("&"+sKeyTypeID+"="+typeID);
		}
		if (relFlag > 0) {
			sb.append("&"+sKeyRelFlag+"="+"1");
		}
		if (relTypeID > 0) {
			sb.append("&"+sKeyRelTypeID+"="+relTypeID);
		}
		// eduStageID goes out under the xueduanid key, the same key CoursewareSearcher reads back
		// from each result.
		if (eduStageID > 0) {
			sb.append("&"+sKeyEduStageID+"="+eduStageID);
		}
		// These text filters are each encoded, and they are sent in addition to any matching
		// numeric ID, not instead of it.
		if (subject != null) {
			sb.append("&"+sKeySubject+"="+Uri.encode(subject));
		}
		if (press != null) {
			sb.append("&"+sKeyPress+"="+Uri.encode(press));
		}
		if (grade != null) {
			sb.append("&"+sKeyGrade+"="+Uri.encode(grade));
		}
		if (term != null) {
			sb.append("&"+sKeyTerm+"="+Uri.encode(term));
		}
		if (section != null) {
			sb.append("&"+sKeySection+"="+Uri.encode(section));
		}
		
		// Added unconditionally, so even an instance with every filter cleared produces a
		// non-empty suffix ending in showHide=1.
		sb.append("&"+sKeyShowHide+"="+1);
		return sb.toString();
	}

	public String getProducts() {
		return products;
	}

	/**
	 * A null value removes the products parameter from the query.
	 */
	public void setProducts(String products) {
		this.products = products;
	}

	public int getPageNo() {
		return pageNo;
	}

	/**
	 * A value below 1 leaves pageNo out of the query.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public int getGradeID() {
		return gradeID;
	}

	public void setGradeID(int gradeID) {
		this.gradeID = gradeID;
	}

	public int getPublishID() {
		return publishID;
	}

	public void setPublishID(int publishID) {
		this.publishID = publishID;
	}

	public int getBokeditionID() {
		return bokeditionID;
	}

	public void setBokeditionID(int bokeditionID) {
		this.bokeditionID = bokeditionID;
	}

	public int getTermID() {
		return termID;
	}

	public void setTermID(int termID) {
		this.termID = termID;
	}

	public int getCourseselID() {
		return courseselID;
	}

	public void setCourseselID(int courseselID) {
		this.courseselID = courseselID;
	}

	public int getFunction() {
		return function;
	}

	public void setFunction(int function) {
		this.function = function;
	}

	public String getBookISBN() {
		return bookISBN;
	}

	public void setBookISBN(String bookISBN) {
		this.bookISBN = bookISBN;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public int getEduStageID() {
		return eduStageID;
	}

	public void setEduStageID(int eduStageID) {
		this.eduStageID = eduStageID;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public int getRelFlag() {
		return relFlag;
	}

	/**
	 * Only whether the value is positive matters, because getArgument sends 1 for any positive
	 * value.
	 */
	public void setRelFlag(int relFlag) {
		this.relFlag = relFlag;
	}

	public int getRelTypeID() {
		return relTypeID;
	}

	public void setRelTypeID(int relTypeID) {
		this.relTypeID = relTypeID;
	}
	/**
	 * Lists every field, including ones getArgument leaves out, and shows raw values before any
	 * encoding.
	 */
	@Override
	public String toString() {
		return "CoursewareSearcherArgument [products="
				+ products + ", function=" + function + ", typeID=" + typeID
				+ ", relFlag=" + relFlag + ", relTypeID=" + relTypeID
				+ ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", subjectID=" + subjectID + ", gradeID=" + gradeID
				+ ", publishID=" + publishID + ", bokeditionID=" + bokeditionID
				+ ", termID=" + termID + ", courseselID=" + courseselID
				+ ", bookISBN=" + bookISBN + ", barCode=" + barCode
				+ ", keyWord=" + keyWord + ", subject=" + subject + ", press="
				+ press + ", grade=" + grade + ", term=" + term
				+ ", eduStageID=" + eduStageID + ", section=" + section + "]";
	}
	
	
}
