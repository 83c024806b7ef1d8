/*
 * Reads the current user's profile once, in the constructor, from the personalinfo content
 * provider into string fields, then exposes them through getters and setters and classifies the
 * education stage. The constructor asks CONTENT_URI for ten columns and copies only the first row;
 * sex, province and city go through helpers that tolerate absent columns. Every stage test parses
 * eduStage through getEduStage. getHead hands the avatar lookup to the usercenter class's static
 * getHead, passing this object's context and uID. Setters change only the in-memory fields and
 * write nothing back to the provider.
 */
package com.dortevio.user;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dortevio.gameplatform.PrintLog;

/**
 * 应用当前在使用的用户信息;
 * 
 * 注意使用ContentProvider从系统读取的方案,有别于usercenter模块的UserInfo 方案;
 * 
 * 
 */
public class UserInfo {
	/**
	 * Same authority and table as com.dortevio.usercenter.UserInfo, so both classes read the same
	 * provider row.
	 */
	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	public static final String TNAME = "personalinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);
	//数据库字段名
	private static final String UID = "uid";
	protected static final String TMPUID = "tmpuid";
	private static final String USERNAME = "username";
	private static final String REALNAME = "realname";
	private static final String EDU_STAGE = "edu_stage";
	private static final String GRADE_ID = "grade_id";
	private static final String EDU_SYSTEM = "edu_system";
	private static final String TYPE = "type";
	

	private static final String SEX = "sex";
	private static final String PROVINCE_ID = "province_id";
	private static final String CITY_ID = "city_id";
	public static final int sEduPreschool = 1;   // 幼儿
	public static final int sEduPrimarySchool = 2;  // 小学
	public static final int sEduJuniorSchool = 3;  // 中学
	public static final int sEduSeniorSchool = 4;  // 高中
	/**
	 * Type codes compared with the type field, which the constructor fills from the TYPE column,
	 * or with -1 when that column is absent.
	 */
	public static final int TYPE_VISITOR = 0;  // 游客
	public static final int TYPE_GENERAL = 1 ;  // 一般用户
	public static final int TYPE_COUNTER = 2;  // 租借帐号
	private String uID;
	private String userName;
	private String realName;
	private String eduStage;
	private String gradeID;
	private String eduSystem;
	private String subjectID;
	private int type;
	
	private String sex;
	private String age;
	private String provinceID;
	private String cityID;
	
	private Context context;
	
	/**
	 * True for codes 1 and 2 only; because getEduStage falls back to 3, a missing or non-numeric
	 * stage gives false here.
	 */
	public boolean isUnderMiddleSchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.sEduPreschool || eduStage == UserInfo.sEduPrimarySchool);
	}
	
	public boolean isPrimarySchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.sEduPrimarySchool);
	}
	
	/**
	 * A null or non-numeric stage counts as middle school here, since getEduStage falls back to 3.
	 */
	public boolean isMiddleSchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.sEduJuniorSchool || eduStage == UserInfo.sEduSeniorSchool);
	}
	
	public boolean isJuniorSchool() {
		int eduStage = getEduStage();
		return ((eduStage == UserInfo.sEduJuniorSchool));
	}
	
	public boolean isSeniorSchool() {
		int eduStage = getEduStage();
		return ((eduStage == UserInfo.sEduSeniorSchool));
	}
	
	public boolean isPreSchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.sEduPreschool);
	}
	
	/**
	 * Returns 0 after printing the stack trace when gradeID is null or not a plain integer; "5"
	 * gives 5, "G5" gives 0.
	 */
	public int getGrade() {
		int grade = 0;
		try {
			grade = Integer.parseInt(gradeID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return grade;
	}
	
	/**
	 * Returns null when the constructor's context was null or uID was never set, because the
	 * static getHead checks both.
	 */
	public Bitmap getHead() {
		return com.dortevio.usercenter.UserInfo.getHead(getContext(), uID);
	}
	
	public int getAgeGroup(){
		// The same value for every user; no field is read.
		return 4;
	}

	/**
	 * 用户ID;
	 */
	public String getuID() {
		return uID;
	}
	
	/**
	 * 用户ID;
	 */
	public String getUserId() {
		// Returns the same field as getuID.
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Null, empty or non-numeric text keeps the default 3 (sEduJuniorSchool); even " 2" with a
	 * leading space fails Integer.parseInt and gives 3.
	 */
	public int getEduStage() {
		int eduStage = sEduJuniorSchool;
		try {
			eduStage = Integer.parseInt(this.eduStage);
		} catch (Exception e) {
			// 解析失败时保持默认学段
		}
		
		return eduStage;
	}

	public void setEduStage(String eduStage) {
		// Stores the raw string; parsing happens on each read through getEduStage.
		this.eduStage = eduStage;
	}

	public String getGradeID() {
		return gradeID;
	}

	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}

	
	public String getEduSystem() {
		return eduSystem;
	}

	public void setEduSystem(String eduSystem) {
		this.eduSystem = eduSystem;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Context getContext() {
		return context;
	}
	
	public String getSex(){
		return sex;
	}

	
	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	/**
	 * If the context, resolver or cursor is null, or the result has no rows, every string field
	 * stays null and type stays 0, which equals TYPE_VISITOR.
	 */
	public UserInfo(Context context) {
		this.context = context;
		if(context != null){
			ContentResolver contentReslover = context.getContentResolver();
			if(contentReslover != null){
				String[] projection = new String[]{
						UID,
						USERNAME,
						REALNAME,
						EDU_STAGE,
						GRADE_ID,
						EDU_SYSTEM,
						TYPE,
						SEX,
						PROVINCE_ID, 
						CITY_ID
						
				};
				
				// No selection or sort order is given, so the row that comes first is the
				// provider's choice.
				Cursor cursor = contentReslover.query(CONTENT_URI, projection, null, null, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						// These six columns go straight to getColumnIndex and getString, without
						// the absent-column guard used for the last four.
						uID = cursor.getString(cursor.getColumnIndex(UID));
						userName = cursor.getString(cursor.getColumnIndex(USERNAME));
						realName = cursor.getString(cursor.getColumnIndex(REALNAME));
						eduStage = cursor.getString(cursor.getColumnIndex(EDU_STAGE));
						gradeID = cursor.getString(cursor.getColumnIndex(GRADE_ID));
						eduSystem = cursor.getString(cursor.getColumnIndex(EDU_SYSTEM));
						// An absent TYPE column yields -1, which matches none of the TYPE_
						// constants.
						type = getCursorInt(cursor, cursor.getColumnIndex(TYPE));
						
						sex = getCursorString(cursor, cursor.getColumnIndex(SEX));
						provinceID = getCursorString(cursor, cursor.getColumnIndex(PROVINCE_ID));
						cityID = getCursorString(cursor, cursor.getColumnIndex(CITY_ID));
					
					}
					
					// Closed only after all fields are copied; the string values do not depend on
					// the cursor once read.
					cursor.close();
				}
			}
		}
	}
	
	@Override
	public String toString() {
		// Leaves out type, sex, province and city.
		return "UserInfo [uID=" + uID
				+ ", userName=" + userName
				+ ", realName=" + realName
				+ ", eduStage=" + eduStage
				+ ", gradeID=" + gradeID
				+ ", eduSystem=" + eduSystem
				+ "]";
	}

	protected void log(int level, String msg) {
		String tag = "UserInfo";
		// The level is passed through unchanged; log(String) uses level 1.
		PrintLog.printLog(tag, msg, level);
	}
	
	protected void log(String msg) {
		log(1, msg);
	}
	
	// 列不存在时返回默认值
	private int getCursorInt(Cursor cursor, int index){
		// getColumnIndex returns -1 for a column the cursor lacks, which is the case tested here.
		if(index < 0){
			return -1;
		} else {
			return cursor.getInt(index);
		}
	}
	
	private String getCursorString(Cursor cursor, int index){
		if(index < 0){
			// An absent column becomes an empty string rather than null.
			return "";
		} else {
			return cursor.getString(index);
		}
	}
}
