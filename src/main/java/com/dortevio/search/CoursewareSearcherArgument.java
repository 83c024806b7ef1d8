package com.dortevio.search;

import android.net.Uri;

/**
搜索所需要的参数
 */
public class CoursewareSearcherArgument {
	
	protected static final String sProductName = "Umix2";
	protected static final String sProductNameU50 = "U50";
	
	/**
	 * Several of these names (subjectid, gradeid, termid, bokeditionid, xueduanid) are also the
	 * keys CoursewareSearcher reads from each reply item.
	 */
	private static final String sKeyProducts        = "products";
	private static final String sKeyFunction        = "function";
	private static final String sKeyTypeID          = "typeID";
	private static final String sKeyRelFlag         = "relflag";
	private static final String sKeyRelTypeID       = "reltypeid";
	private static final String sKeyPageNo          = "pageNo";
	private static final String sKeyPageSize        = "pageSize";
	private static final String sKeySubjectID       = "subjectid";
	private static final String sKeyGradeID         = "gradeid";
	private static final String sKeyPublishID       = "publishid";
	private static final String sKeyBokeditionID    = "bokeditionid";
	private static final String sKeyTermID          = "termid";
	private static final String sKeyCourseselID     = "courseselid";
	private static final String sKeyBookISBN        = "bokisbn";
	private static final String sKeyBarCode         = "barcode";
	private static final String sKeyKeyWord         = "keyword";
	private static final String sKeyEduStageID      = "xueduanid";
	private static final String sKeySubject         = "subject";
	private static final String sKeyPress           = "press";
	private static final String sKeyGrade           = "grade";
	private static final String sKeyTerm            = "term";
	private static final String sKeySection         = "section";
	private static final String sKeyShowHide        = "showHide";
	
	/**
	 * Defaults to sProductName. Setting null leaves products out of the query.
	 */
	protected String products = sProductName;
	
	
	/**
	 1.标准课件
		-2.特刊
		-4.统编本教材/教辅特刊（中&小）
		-8.中高考试题库
		-16.活动课
		-32.U50课件特刊（小学）
		-64.本地课件特刊（扫图）
		-128.智教酷课件特刊（中学中考）
		-256.智教酷课件特刊（中学高考）
		-512.智教酷课件特刊（中学教案）
		-1024.智教酷课件特刊（小学）
		-2048.课堂练习
		-4096.课前预习
		-8192.课后巩固
	 */
	protected int function;
	
	/**
	 * 1.语文、2.数学、3外语、4物理、5化学、6生物
   		7地理 、8历史 、9英语 、10俄语 、 11日语 、12法语
   		13德语 、14政治 、15品德与社会 、16品德与生活
   		17信息技术、18综合、19科学、99美术
	 */
	protected int typeID;
	
	/**
	默认为0
	 */
	protected int relFlag;
	
	/**
	   0.所有	1. 课件	2. 教案	3. 活动课程	10. 中考试题	11. 中考考点	
	 12. 高考  		13. 基础课件	14. 巩固课件	15. 教案预习
	 */
	protected int relTypeID;
	
	/**
	列表页号，从1开始，默认值为1
	 */
	protected int pageNo = 1;
	
	/**
	每页显示个数
	 */
	protected int pageSize;
	
	/**
	
		1.语文	2.数学	3. 英语	4.历史	5.地理	6.生物	7.化学	8.物理	9.政治
     10.中科	11.中文	12.科学	13.自然	14.品生品社	15.英语口语	16.人文	
     17.品德与社会	18.品德与生活	19.社会	20. 百科	21. 心理	
     22. IT/课外活动	23.俄语	24. 法语	25. 日语	26. 歌曲
     27.体育	28.美术	29. 劳动	30.历史与社会（品德与生活）	31.科学探究
	 */
	private int subjectID;
	
	/**
	  
	学制（1暂无，2六三学制，3七二学制，4五四学制，5五三学制，6六年）（150四年制学制；151五年制学制；152六年制学制；153七年制学制；154八年制学制）
	年级（排除按照课件使用类型之外的年级）（121高一年级，122-130默认为小学 一至九升，132小学预备，133初一年级；201高二年级，202初二年级，203初三年级；301高三年级，302高四年级；401幼儿园小班，402幼儿园中班，403幼儿园大班）
	 */
	private int gradeID;
	
	/**
	出版社 （对应新版的“122”）
		1：人教（点读版） 
	 */
	private int publishID;
	/**
	课件版本（对应新版的“28”）
	北京版 759,北师大版 31,北京版 759,北师大版 31,科教版 28,教科版 30, 教科版 40354
	 */
	private int bokeditionID;
	
	/**
	 * 0.全部  1.上学期 2.下学期 3.暑假 4.寒假 
	 */
	private int termID;
	
	/**
	 * 1.同步课堂 2.期末专区 3.一轮复习 4.二轮复习 5.中考复习 6.特训专题 7.私人定制 
	 */
	private int courseselID;
	
	/**
	 * String filters stay null until set, and null keeps them out of the query.
	 */
	private String bookISBN;
	private String barCode;
	private String keyWord;
	
	private String subject;
	private String press;
	private String grade;
	private String term;
	
	private int eduStageID;

	/**
	 * Encoded as a whole, so commas between several values go out as %2C.
	 */
	private String section;
	
	
	/**
	得到搜索参数的字符串
	@return 搜索参数的字符串
	*/
	public String getArgument() {
		// Every pair starts with "&", including the first, so the result only fits after an
		// existing query. Example: products null, pageNo 2, pageSize 10 gives
		// "&pageNo=2&pageSize=10&showHide=1".
		StringBuffer sb = new StringBuffer();
		
		// products is appended as is, unlike the string filters below, which go through
		// Uri.encode.
		if (this.products != null) {
			sb.append("&" + sKeyProducts + "=" + this.products);
		}
		// Numeric values are sent only when above 0, so 0 or a negative value means no filter.
		// pageNo defaults to 1 and is therefore sent unless set to 0 or less.
		if (this.pageNo > 0) {
			sb.append("&" + sKeyPageNo + "=" + this.pageNo);
		}
		if (this.pageSize > 0) {
			sb.append("&" + sKeyPageSize + "=" + this.pageSize);
		}
		
		if (this.subjectID > 0) {
			sb.append("&" + sKeySubjectID + "=" + this.subjectID);
		}
		
		if (this.gradeID > 0) {
			sb.append("&" + sKeyGradeID + "=" + this.gradeID);
		}
		
		if (this.publishID > 0) {
			sb.append("&" + sKeyPublishID + "=" + this.publishID);
		}
		
		if (this.bokeditionID > 0) {
			sb.append("&" + sKeyBokeditionID + "=" + this.bokeditionID);
		}
		
		if (this.termID > 0) {
			sb.append("&" + sKeyTermID + "=" + this.termID);
		}
		
		if (this.courseselID > 0) {
			sb.append("&" + sKeyCourseselID + "=" + this.courseselID);
		}
		
		// Only a positive function value is sent, as one plain integer.
		if (this.function > 0) {
			sb.append("&" + sKeyFunction + "=" + this.function);
		}
		
		// String filters are sent whenever they are not null and are percent-encoded by
		// Uri.encode.
		if (this.bookISBN != null) {
			sb.append("&" + sKeyBookISBN + "=" + Uri.encode(this.bookISBN));
		}
		
		if (this.barCode != null) {
			sb.append("&" + sKeyBarCode + "=" + Uri.encode(this.barCode));
		}
		
		if (this.keyWord != null) {
			sb.append("&" + sKeyKeyWord + "=" + Uri.encode(this.keyWord));
		}
		
		
		if (this.typeID > 0) {
			sb.append("&" + sKeyTypeID + "=" + this.typeID);
		}

		
		// Any positive relFlag is sent as 1, so 2 or 5 act the same as 1.
		if (this.relFlag > 0) {
			sb.append("&" + sKeyRelFlag + "=1");
		}
		
		if (this.relTypeID > 0) {
			sb.append("&" + sKeyRelTypeID + "=" + this.relTypeID);
		}
		
		if (this.eduStageID > 0) {
			sb.append("&" + sKeyEduStageID + "=" + this.eduStageID);
		}
		
		if (this.subject != null) {
			sb.append("&" + sKeySubject + "=" + Uri.encode(this.subject));
		}
		
		if (this.press != null) {
			sb.append("&" + sKeyPress + "=" + Uri.encode(this.press));
		}
		
		if (this.grade != null) {
			sb.append("&" + sKeyGrade + "=" + Uri.encode(this.grade));
		}
		
		if (this.term != null) {
			sb.append("&" + sKeyTerm + "=" + Uri.encode(this.term));
		}
		
		if (this.section != null) {
			sb.append("&" + sKeySection + "=" + Uri.encode(this.section));
		}
		// showHide=1 is always appended last, so the result is never empty even with every field
		// unset.
		sb.append("&" + sKeyShowHide + "=1");
		return sb.toString();
	}

	/**
	得到搜索的产品属于（Umix2或U50）
	@return 搜索的产品属于（Umix2或U50）
	*/
	public String getProducts() {
		return products;
	}

	/**
	设置搜索的产品属于（Umix2或U50）
	@param products 搜索的产品属于（Umix2或U50）
	*/
	public void setProducts(String products) {
		this.products = products;
	}

	/**
	得到搜索分页的页码
	@return 搜索分页的页码
	*/
	public int getPageNo() {
		return pageNo;
	}

	/**
	设置搜索分页的页码
	@param pageNo 搜索分页的页码
	*/
	public void setPageNo(int pageNo) {
		// No range check here. A value of 0 or less makes getArgument leave pageNo out.
		this.pageNo = pageNo;
	}

	/**
	得到搜索分页每页显示的个数
	@return 搜索分页每页显示的个数
	*/
	public int getPageSize() {
		return pageSize;
	}

	/**
	设置搜索分页每页显示的个数
	@param pageSize 搜索分页每页显示的个数
	*/
	public void setPageSize(int pageSize) {
		// The default of 0 keeps pageSize out of the query.
		this.pageSize = pageSize;
	}

	/**
	得到搜索的学科（见subjectID）
	@return 搜索的学科（见subjectID）
	*/
	public int getSubjectID() {
		return subjectID;
	}

	/**
	设置搜索的学科（见subjectID）
	@param subjectID 搜索的学科（见subjectID）
	*/
	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	/**
	得到搜索的年级(见gradeID)
	@return 搜索的年级(见gradeID)
	*/
	public int getGradeID() {
		return gradeID;
	}

	/**
	设置搜索的年级(见gradeID)
	@param gradeID 搜索的年级(见gradeID)
	*/
	public void setGradeID(int gradeID) {
		this.gradeID = gradeID;
	}

	/**
	得到搜索的出版社
	@return  搜索的出版社
	*/
	public int getPublishID() {
		return publishID;
	}

	/**
	设置搜索的出版社
	@param publishID 搜索的出版社
	*/
	public void setPublishID(int publishID) {
		this.publishID = publishID;
	}

	/**
	得到搜索的课件版本
	@return 搜索的课件版本
	*/
	public int getBokeditionID() {
		return bokeditionID;
	}

	/**
	设置搜索的课件版本
	@param bokeditionID 搜索的课件版本
	*/
	public void setBokeditionID(int bokeditionID) {
		this.bokeditionID = bokeditionID;
	}

	/**
	得到搜索的课件学期（见termID）
	@return 搜索的课件学期（见termID）
	*/
	public int getTermID() {
		return termID;
	}

	/**
	设置搜索的课件学期（见termID）
	@param termID 搜索的课件学期（见termID）
	*/
	public void setTermID(int termID) {
		this.termID = termID;
	}

	/**
	得到搜索使用
	@return 搜索使用
	1.同步课堂 2.期末专区 3.一轮复习 4.二轮复习 5.中考复习 6.特训专题 7.私人定制 
	 */
	public int getCourseselID() {
		return courseselID;
	}

	/**
	设置搜索使用
	@param courseselID 搜索使用
	1.同步课堂 2.期末专区 3.一轮复习 4.二轮复习 5.中考复习 6.特训专题 7.私人定制 
	 */
	public void setCourseselID(int courseselID) {
		this.courseselID = courseselID;
	}

	/**
	得到搜索使用
	@return 搜索使用
	-1.默认课件
		-2.特刊
		-4.统编本教材/教辅特刊（中&小）
		-8.中高考试题库
		-16.活动课
		-32.U50课件特刊（小学）
		-64.本地课件特刊（扫图）
		-128.智教酷课件特刊（中学中考）
		-256.智教酷课件特刊（中学高考）
		-512.智教酷课件特刊（中学教案）
		-1024.智教酷课件特刊（小学）
		-2048.课堂练习
		-4096.课前预习
		-8192.课后巩固
	 */
	public int getFunction() {
		return function;
	}

	/**
	设置搜索使用
	@param function 搜索使用
	-1.默认课件
		-2.特刊
		-4.统编本教材/教辅特刊（中&小）
		-8.中高考试题库
		-16.活动课
		-32.U50课件特刊（小学）
		-64.本地课件特刊（扫图）
		-128.智教酷课件特刊（中学中考）
		-256.智教酷课件特刊（中学高考）
		-512.智教酷课件特刊（中学教案）
		-1024.智教酷课件特刊（小学）
		-2048.课堂练习
		-4096.课前预习
		-8192.课后巩固
	 */
	public void setFunction(int function) {
		this.function = function;
	}
	
	/**
	得到搜索的图书ISBN
	@return 搜索的图书ISBN
	*/
	public String getBookISBN() {
		return bookISBN;
	}

	/**
	设置搜索的图书ISBN
	@param bookISBN 搜索的图书ISBN
	*/
	public void setBookISBN(String bookISBN) {
		this.bookISBN = bookISBN;
	}

	/**
	得到搜索的课件条码(若输了数据则只搜索自定义课件，只支持精确搜索)
	@return 搜索的课件条码(若输了数据则只搜索自定义课件，只支持精确搜索)
	*/
	public String getBarCode() {
		return barCode;
	}

	/** 
	设置搜索的课件条码(若输了数据则只搜索自定义课件，只支持精确搜索)
	@param barCode 
	*/
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	/**
	得到课件关键字
	@return 课件关键字
	*/
	public String getKeyWord() {
		return keyWord;
	}

	/** 
	设置课件关键字
	@param keyWord 课件关键字
	*/
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	
	/**
	得到课件学段id， 初中 6（六学制）,7（七学制）,8（八学制）， 高中  9（九学制）
	@return 课件学段id， 初中 6（六学制）,7（七学制）,8（八学制）， 高中  9（九学制）
	*/
	public int getEduStageID() {
		return eduStageID;
	}
	
	/**
	 * 设置课件学段id, 初中 6（六学制）,7（七学制）,8（八学制）， 高中  9（九学制）
	@param eduStageID 课件学段id, 初中 6（六学制）,7（七学制）,8（八学制）， 高中  9（九学制）
	*/
	public void setEduStageID(int eduStageID) {
		this.eduStageID = eduStageID;
	}
	
	/**
	 * 课件学段String组合,多个时用逗号隔开
	@return 课件学段String组合,多个时用逗号隔开
	*/
	public String getSection() {
		return section;
	}

	/**
	 * 课件学段String组合,多个时用逗号隔开
	@param section 课件学段String组合,多个时用逗号隔开
	*/
	public void setSection(String section) {
		this.section = section;
	}
	
	/**
	 *课件学科
	@return 课件学科
	*/
	public String getSubject() {
		return subject;
	}

	/**
	 * 课件学科
	@param subject 课件学科
	*/
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * 课件出版社
	@return 课件出版社
	*/
	public String getPress() {
		return press;
	}

	/**
	 * 课件出版社
	@param press 课件出版社
	*/
	public void setPress(String press) {
		this.press = press;
	}
	
	/**
	 * 课件年级
	@return 课件年级
	*/
	public String getGrade() {
		return grade;
	}

	/**
	 * 课件年级
	@param grade 课件年级
	*/
	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * 课件学期
	@return 课件学期
	*/
	public String getTerm() {
		return term;
	}

	/**
	 * 课件学期
	@param term 课件学期
	*/
	public void setTerm(String term) {
		this.term = term;
	}

	/**
	 * 得到搜索的学科
	@return 搜索的学科
	*/
	public int getTypeID() {
		return typeID;
	}

	/**
	 * 设置搜索的学科
	@param typeID 搜索的学科
	*/
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	/**
	 * 搜索是否需要相关课件，默认值为0
	 * 0:不需要相关课件，1:需要相关课件
	@return 搜索是否需要相关课件
	*/
	public int getRelFlag() {
		return relFlag;
	}

	/**
	 * 设置搜索是否需要相关课件，默认值为0
	 * 0:不需要相关课件，1:需要相关课件
	@param relFlag 搜索是否需要相关课件
	*/
	public void setRelFlag(int relFlag) {
		// Only whether relFlag is above 0 matters to getArgument.
		this.relFlag = relFlag;
	}

	/**
	 * 搜索相关的类型
	 * 0.所有	1. 课件	2. 教案	3. 活动课程	10. 中考试题	11. 中考考点	12. 高考  		13. 基础课件	14. 巩固课件	15. 教案预习
	@return 搜索相关的类型
	*/
	public int getRelTypeID() {
		return relTypeID;
	}

	/**
	 * 设置搜索相关的类型
	 * 0.所有	1. 课件	2. 教案	3. 活动课程	10. 中考试题	11. 中考考点	12. 高考  		13. 基础课件	14. 巩固课件	15. 教案预习
	@param relTypeID 搜索相关的类型
	*/
	public void setRelTypeID(int relTypeID) {
		this.relTypeID = relTypeID;
	}

	@Override
	public String toString() {
		// Lists every field, nulls and zeros included, unlike getArgument, which skips them.
		// showHide does not appear here.
		return "CoursewareSearcherArgument [products=" + products
				+ ", function=" + function
				+ ", typeID=" + typeID + ", relFlag=" + relFlag
				+ ", relTypeID=" + relTypeID
				+ ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", subjectID=" + subjectID
				+ ", gradeID=" + gradeID
				+ ", publishID=" + publishID
				+ ", bokeditionID=" + bokeditionID
				+ ", termID=" + termID
				+ ", courseselID=" + courseselID
						+ ", bookISBN=" + bookISBN + ", barCode=" + barCode
				+ ", keyWord=" + keyWord
				+ ", subject=" + subject + ", press=" + press
				+ ", grade=" + grade + ", term=" + term
				+ ", eduStageID=" + eduStageID
				+ ", section=" + section
				+ "]";
	}
	
	
}
