/*
 * Reads the signed-in user's profile from the personal-info content provider and wraps it in a
 * UserInfo. getUserInfo queries the provider, copies the first row's columns into a new UserInfo
 * and derives the avatar file path from the uid. With no cursor or no rows, it returns a fixed
 * test user instead. UserInfo turns the stored stage and grade ids into display names through the
 * index arrays below and joins the location fields into one school name. It loads the avatar from
 * stored bytes, then the per-user file, then a default file, in that order.
 */
package com.dortevio.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

/**
 * 用户数据交互工具
 * 
 */
public class UserInfos {
	private final static String AUTOHORITY = "com.dortevio.provider.personalinfo";

	private final static String TNAME = "personalinfo";

	private final static String PROVINCE_NAME = "province_name";

	private final static String CITY_NAME = "city_name";

	private final static String DISTRICT_NAME = "district_name";

	private final static String SCHOOL_NAME = "school_name";

	/**
	 * Avatar files live in this folder as uid plus .jpg; UserInfo's default avatar is 02.jpg in
	 * the same folder.
	 */
	private final static String USERIMAGEPATH = "/data/PersonalInfo/avatar/";

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @return 用户信息
	 */
	public static UserInfo getUserInfo(Context context) {
		UserInfo ui = null;
		ContentResolver cr = context.getContentResolver();
		Uri cu = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);
		// Queries with no projection, filter or sort order, so all columns are returned; only the
		// first row is read below.
		Cursor c = cr.query(cu, null, null, null, null);

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			int nameIndex = c.getColumnIndex("realname");
			int uidIndex = c.getColumnIndex("uid");
			int stageIndex = c.getColumnIndex("edu_stage");
			int gradeIndex = c.getColumnIndex("grade_id");
			int provinceIndex = c.getColumnIndex(PROVINCE_NAME);
			int cityIndex = c.getColumnIndex(CITY_NAME);
			int districtIndex = c.getColumnIndex(DISTRICT_NAME);
			int schoolIndex = c.getColumnIndex(SCHOOL_NAME);
			int registerTypeIndex = c.getColumnIndex("register_type");
			int headDataIndex = c.getColumnIndex("head");
			Log.i("xxx", "headDataIndex:" + headDataIndex);

			String strName = c.getString(nameIndex);
			String strUid = c.getString(uidIndex);
			String strUserStage = c.getString(stageIndex);
			String strUserGrade = c.getString(gradeIndex);
			String strProvince = c.getString(provinceIndex);
			String strCity = c.getString(cityIndex);
			String strDistrict = c.getString(districtIndex);
			String strSchool = c.getString(schoolIndex);
			int register_type_v = c.getInt(registerTypeIndex);

			byte[] data = null;
			// The head column is optional. getColumnIndex returns -1 when it is missing, and in
			// that case the avatar bytes stay null.
			if (headDataIndex != -1) {
				data = c.getBlob(headDataIndex);
			}

			ui = new UserInfo();
			ui.strName = strName;
			ui.strUid = strUid;
			ui.strUserStage = strUserStage;
			ui.strUserGrade = strUserGrade;
			// Example: uid "42" gives /data/PersonalInfo/avatar/42.jpg. The path is set whether or
			// not the file exists, and getUserHead tries it only when the stored bytes do not
			// decode.
			ui.userHead = USERIMAGEPATH + strUid + ".jpg";
			ui.userHeadData = data;
			ui.strProvince = strProvince;
			ui.strCity = strCity;
			ui.strDistrict = strDistrict;
			ui.strSchool = strSchool;
			// Types 1 and 0 count as registered; implicit (2) and not-registered (-1) give false.
			ui.register_type = (register_type_v == UserInfos.REGISTER_TYPE_NORMAL || register_type_v == UserInfos.REGISTER_TYPE_OTHER_REGISTER_TYPE);
		}

		// Closes the cursor whether a row was read or the result was empty.
		if (c != null) {
			c.close();
		}

		// 没有用户信息时返回测试数据
		return ui == null ? new UserInfo(true) : ui;
	}

	/**
	 * Only NORMAL and OTHER_REGISTER_TYPE make getUserInfo mark the user as registered.
	 */
	public static final int REGISTER_TYPE_NORMAL = 1;
	public static final int REGISTER_TYPE_IMPLICIT = 2;
	public static final int REGISTER_TYPE_NOT_REGISTERED = -1;
	public static final int REGISTER_TYPE_OTHER_REGISTER_TYPE = 0;

	/**
	 * Stage ids 1 to 4 index STAGE_NAMES directly, so its slot 0 only repeats slot 1. GRADE_NAMES
	 * likewise covers grade ids 1 to 7 and repeats slot 1 in slot 0.
	 */
	public static final int STAGE_XQ = 1;
	public static final int STAGE_XX = 2;
	public static final int STAGE_CZ = 3;
	public static final int STAGE_GZ = 4;

	/** 学段名称 */
	public final static String[] STAGE_NAMES = { "学前", "学前", "小学", "初中", "高中" };

	/** 年级名称 */
	public final static String[] GRADE_NAMES = { "一年级", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", };

	/**
	 * A plain holder that getUserInfo fills field by field; as the enclosing class, UserInfos can
	 * write these private fields. An instance built with no arguments leaves every field null or
	 * false.
	 */
	public static class UserInfo {
		/** 默认头像路径 */
		private final static String USER_HEAD_DEF_PATH = USERIMAGEPATH
				+ "02.jpg";
		public String strName;

		/** 是否注册 */
		private boolean register_type;
		/** 用户id */
		private String strUid;
		/** 用户学段id */
		private String strUserStage;
		/** 用户年级id */
		private String strUserGrade;
		/** 头像存储地址 */
		private String userHead;

		/** 所在省 */
		private String strProvince;

		/** 所在市 */
		private String strCity;

		/** 所在区 */
		private String strDistrict;

		/** 学校名称 */
		private String strSchool;

		/** 头像数据 */
		public byte[] userHeadData;

		public UserInfo() {
		}

		/**
		 * getUserInfo's fallback passes true. The test user gets a name, uid, stage and grade, but
		 * keeps register_type false, userHead null and no avatar bytes.
		 */
		public UserInfo(boolean isTest) {
			if (isTest) // 测试数据
			{
				strName = "testAAA";
				strUid = "888888888";
				strUserStage = "1";
				strUserGrade = "1";
			}
		}

		/** 用户是否注册 */
		public boolean isRegister() {
			return this.register_type;
		}

		/** 获取用户id */
		public String getUserId() {
			return strUid;
		}

		/**
		 * 获取用户年级
		 */
		public int getGradeId() {
			// Throws NumberFormatException when the grade is null or not numeric, as in an
			// instance built with no arguments.
			int stage = Integer.parseInt(strUserGrade);
			return stage;
		}

		/** 获取用户学段 */
		public int getStageId() {
			int stage = Integer.parseInt(strUserStage);
			return stage;
		}

		/** 获取年级全称 */
		public String getGradeFullName() {
			StringBuffer buf = new StringBuffer();

			if (strUserStage != null && strUserStage.isEmpty() == false) {
				int stage = Integer.parseInt(strUserStage);
				// The range check keeps the index inside STAGE_NAMES, and ids out of range add
				// nothing.
				if (stage >= UserInfos.STAGE_XQ && stage <= UserInfos.STAGE_GZ) {
					buf.append(UserInfos.STAGE_NAMES[stage]);
				}
			}

			if (strUserGrade != null && strUserGrade.isEmpty() == false) {
				int grade = Integer.parseInt(strUserGrade);
				// Example: stage "3" with grade "2" gives 初中二年级. If only the grade is valid, the
				// grade name alone is returned.
				if (grade >= 1 && grade <= 7) {
					buf.append(UserInfos.GRADE_NAMES[grade]);
				}
			}
			return buf.toString();
		}

		/** 获取学校全称 */
		public String getSchoolFullName() {
			StringBuffer buf = new StringBuffer();
			// Null parts are skipped, so the result can be empty but is never null.
			if (strProvince != null) {
				buf.append(strProvince);
			}

			if (strCity != null) {
				buf.append(strCity);
			}

			if (strDistrict != null) {
				buf.append(strDistrict);
			}

			if (strSchool != null) {
				buf.append(strSchool);
			}
			return buf.toString();
		}

		/** 获取头像 */
		public Bitmap getUserHead() {
			Bitmap bmp = null;
			// Tries the provider's stored bytes first. decodeByteArray returns null for bytes that
			// are not a valid image, which lets the file fallbacks run.
			if (userHeadData != null) {
				bmp = BitmapFactory.decodeByteArray(userHeadData, 0,
						userHeadData.length);
			}
			if (bmp == null && userHead != null) {
				BitmapFactory.Options os = new BitmapFactory.Options();
				os.outWidth = 240;
				os.outHeight = 240;
				bmp = BitmapFactory.decodeFile(userHead, os);
			}

			// The default avatar file is the last resort; if it cannot be decoded either, the
			// method returns null.
			if (bmp == null) {
				BitmapFactory.Options os = new BitmapFactory.Options();
				os.outWidth = 240;
				os.outHeight = 240;
				bmp = BitmapFactory.decodeFile(USER_HEAD_DEF_PATH, os);
			}

			return bmp;
		}

		@Override
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("strName:");
			buf.append(this.strName + "\n");

			buf.append("strUid:");
			buf.append(this.strUid + "\n");

			buf.append("strUserStage:");
			buf.append(this.strUserStage + "\n");

			buf.append("strUserGrade:");
			buf.append(this.strUserGrade + "\n");

			buf.append("userHead:");
			buf.append(this.userHead + "\n");

			// Calls getGradeFullName, so a non-numeric stage or grade string makes toString throw
			// as well.
			buf.append("getGradeFullName:");
			buf.append(this.getGradeFullName() + "\n");

			buf.append("getSchoolFullName:");
			buf.append(this.getSchoolFullName() + "\n");
			return buf.toString();
		}

	}
}
