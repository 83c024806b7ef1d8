/*
 * Loads the current user's profile row from the personalinfo provider in the constructor, and
 * loads avatar bitmaps from a per-user JPEG file or, failing that, from a blob served under the
 * provider's head URI. The constructor copies the first row's ten columns into fields; getters,
 * setters and stage tests then work only on those fields. getHead is static so it needs just a
 * context and a user ID, and the log overloads are static so it can log without an instance. The
 * instance getHead simply feeds it this object's context and userId.
 */
package com.dortevio.usercenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dortevio.cmd.Cmd;
import com.dortevio.gameplatform.PrintLog;

import java.io.File;

/**
 * 应用当前在使用的用户信息;
 * 
 * 注意使用ContentProvider从系统读取的方案;
 * 
 * 
 */
public class UserInfo {
	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	public static final String TNAME = "personalinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);
	/**
	 * getHead queries this URI with a null selection and the user ID as the only selection
	 * argument, so how rows are matched is left to the provider.
	 */
	public static final Uri CURRENT_USER_HEAD = Uri.parse("content://" + AUTOHORITY + "/head");
	//数据库字段名
	private static final String UID = "uid";
	private static final String UERS_FLAG = "user_flag";
	protected static final String TMPUID = "tmpuid";
	private static final String USERNAME = "username";
	private static final String REALNAME = "realname";
	private static final String EDU_STAGE = "edu_stage";
	private static final String GRADE_ID = "grade_id";
	private static final String EDU_SYSTEM = "edu_system";
	private static final String TYPE = "type";
	private static final String PROVINCE_NAME = "province_name";
	private static final String CITY_NAME = "city_name";
	public static final int EDU_PRE_SCHOOL = 1;   // 幼儿
	public static final int EDU_PRIMARY_SCHOOL = 2;  // 小学
	public static final int EDU_JUNIOR_SCHOOL = 3;  // 中学
	public static final int EDU_SENIOR_SCHOOL = 4;  // 高中
	public static final int TYPE_VISITOR = 0;  // 游客
	public static final int TYPE_GENERAL = 1 ;  // 一般用户
	public static final int TYPE_COUNTER = 2;  // 租借帐号
	private String userId;
	private String user_flag;
	private String userName;
	private String realName;
	private String eduStage;
	private String gradeID;
	private String eduSystem;
	private int type;
	private Context context;
	private String provinceName;
	private String cityName;
	
	/**
	 * True for codes 1 and 2; a missing or non-numeric stage parses to the default 3 and gives
	 * false.
	 */
	public boolean isUnderMiddleSchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.EDU_PRE_SCHOOL || eduStage == UserInfo.EDU_PRIMARY_SCHOOL);
	}
	
	public boolean isPrimarySchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.EDU_PRIMARY_SCHOOL);
	}
	
	/**
	 * A missing or non-numeric stage counts as middle school, since getEduStage defaults to 3.
	 */
	public boolean isMiddleSchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.EDU_JUNIOR_SCHOOL || eduStage == UserInfo.EDU_SENIOR_SCHOOL);
	}
	
	public boolean isJuniorSchool() {
		int eduStage = getEduStage();
		return ((eduStage == UserInfo.EDU_JUNIOR_SCHOOL));
	}
	
	public boolean isSeniorSchool() {
		int eduStage = getEduStage();
		return ((eduStage == UserInfo.EDU_SENIOR_SCHOOL));
	}
	
	public boolean isPreSchool() {
		int eduStage = getEduStage();
		return (eduStage == UserInfo.EDU_PRE_SCHOOL);
	}
	
	/**
	 * Returns 0 when gradeID is null or not a plain integer.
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
	
	public int getEducationNetworkGrade() {
		// A stage string exactly "1" returns 15 without reading gradeID; "01" parses to 1 in
		// getEduStage but fails this string test and falls through to the gradeID value.
		if("1".equalsIgnoreCase(eduStage)) {
			return 15;
		} else {
			int grade = 0;
			try {
				grade = Integer.parseInt(gradeID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return grade;
		}

	}
	
	public Bitmap getHead() {
		return getHead(getContext(), userId);
	}
	
	/**
	 * Static so callers such as com.dortevio.user.UserInfo can load an avatar without this class's
	 * own row; returns null on a null context or user ID, or when neither source gives a decodable
	 * image.
	 */
	public static Bitmap getHead(Context context, String userId) {
		// Returning here skips both the shell command and the provider query.
		if (context == null || userId == null) {
			return null;
		}
		Bitmap bitmap = null;
		
		
		//===首选从/data/PersonalInfo/avatar/中加载
		String headName = "/data/PersonalInfo/avatar/"+userId+".jpg";
		
		// Runs a chmod 644 command on the avatar path through Cmd.execCmd before the file is
		// checked; shellQuote keeps a user ID with spaces or quotes inside one shell argument.
		Cmd.execCmd("busybox chmod 644 " + shellQuote(headName));	
		
        File file = new File(headName);
        // decodeFile returning null for a file that exists but cannot be decoded also sends
        // control on to the provider fallback.
        if(file.exists()){
        	bitmap = BitmapFactory.decodeFile(headName);
        }
        
        //===最后再从ContentProvider中加载
        if(bitmap == null){
        	// Logged at level 2 whenever the file step gave no bitmap, including a file that
        	// exists but did not decode.
        	log(2, "Warn: not exists: "+headName);
			ContentResolver contentReslover = context.getContentResolver();
			Cursor cursor = contentReslover.query(CURRENT_USER_HEAD, null, null
					, new String[]{userId}, null);
			if(cursor != null){
				byte[] buff	= null;
				if(cursor.moveToFirst()){
					// Only the first row's "head" blob is read.
					buff = cursor.getBlob(cursor.getColumnIndex("head"));
				}
				// Closed before decoding, so the cursor is released even when the blob is not a
				// valid image.
				cursor.close();
				if(buff != null){
					bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
					
				}else{
					// Reached only when a cursor came back without a blob; a null cursor returns
					// null with no log.
					log(3, "Error: not query the head, userId = "+userId);
				}
			}
			
        }
		
		return bitmap;
	}

	/**
	 * 用户ID;
	 */
	public String getUserId() {
		return userId;
	}
	
	public String getUser_flag() {
		return user_flag;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getProvinceName() {
		return provinceName;
	}
	
	public String getCityName() {
		return cityName;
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
	 * Null, empty or non-numeric text keeps the default 3 (EDU_JUNIOR_SCHOOL).
	 */
	public int getEduStage() {
		int eduStage = EDU_JUNIOR_SCHOOL;
		try {
			eduStage = Integer.parseInt(this.eduStage);
		} catch (Exception e) {
			// 解析失败时保持默认学段
		}
		
		return eduStage;
	}

	public void setEduStage(String eduStage) {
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

	/**
	 * On a null context, resolver or cursor, or an empty result, string fields stay null and type
	 * stays 0, which equals TYPE_VISITOR; every column here, type included, is read without an
	 * absent-column check.
	 */
	public UserInfo(Context context) {
		this.context = context;
		if(context != null){
			ContentResolver contentReslover = context.getContentResolver();
			if(contentReslover != null){
				String[] projection = new String[]{
						UID,
						UERS_FLAG,
						USERNAME,
						REALNAME,
						EDU_STAGE,
						GRADE_ID,
						EDU_SYSTEM,
						TYPE,
						PROVINCE_NAME,
						CITY_NAME
				};
				
				Cursor cursor = contentReslover.query(CONTENT_URI, projection, null, null, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						userId = cursor.getString(cursor.getColumnIndex(UID));
						user_flag = cursor.getString(cursor.getColumnIndex(UERS_FLAG));
						userName = cursor.getString(cursor.getColumnIndex(USERNAME));
						realName = cursor.getString(cursor.getColumnIndex(REALNAME));
						eduStage = cursor.getString(cursor.getColumnIndex(EDU_STAGE));
						gradeID = cursor.getString(cursor.getColumnIndex(GRADE_ID));
						eduSystem = cursor.getString(cursor.getColumnIndex(EDU_SYSTEM));
						type = cursor.getInt(cursor.getColumnIndex(TYPE));
						provinceName = cursor.getString(cursor.getColumnIndex(PROVINCE_NAME));
						cityName = cursor.getString(cursor.getColumnIndex(CITY_NAME));
					
					}
					
					cursor.close();
				}
			}
		}
	}
	
	@Override
	public String toString() {
		// Leaves out user_flag, type, provinceName and cityName.
		return "UserInfo [uID=" + userId
				+ ", userName=" + userName
				+ ", realName=" + realName
				+ ", eduStage=" + eduStage
				+ ", gradeID=" + gradeID
				+ ", eduSystem=" + eduSystem
				+ "]";
	}

	/**
	 * Static so the static getHead can log; the level goes to PrintLog unchanged.
	 */
	protected static void log(int level, String msg) {
		String tag = "UserInfo";
		PrintLog.printLog(tag, msg, level);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}
	
	private static String shellQuote(String arg) {
		// Ends the quote, adds an escaped quote and reopens it for each single quote: a'b becomes
		// 'a'\''b', which a shell reads back as a'b.
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	
}
