/*
 * Reads the current user's profile from a content provider into a UserInfo and falls back to a
 * fixed test user when the provider returns no row. getUserInfo takes only the first row, maps the
 * register type to a boolean and builds the avatar file path from the user id. UserInfo turns
 * stage and grade codes into display names through the two lookup arrays, joins the school
 * location fields, and loads the avatar bitmap, trying the stored image bytes, then the path file,
 * then a default file.
 */
package com.dortevio.noahtoollib.Common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

/**
 *通过Provider获取用户信息
 */
public class UserInfos {
    /**
     * Authority and table name combine into the query URI built in getUserInfo.
     */
    private static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
    private static final String TNAME = "personalinfo";
    private static final String PROVINCE_NAME = "province_name";
    private static final String CITY_NAME = "city_name";
    private static final String DISTRICT_NAME = "district_name";
    private static final String SCHOOL_NAME = "school_name";
    /**
     * Index 0 repeats index 1, so stage codes 1 to 4 index the array directly; getGradeFullName
     * never reads index 0.
     */
    public static final String[] STAGE_NAMES = {"学前","学前","小学","初中","高中"};
    /**
     * Likewise index 0 repeats the first grade, so grade codes 1 to 7 index the array directly.
     */
    public static final String[] GRADE_NAMES = {"一年级","一年级","二年级","三年级","四年级","五年级","六年级","七年级"};
    /**
     * Stage codes match the STAGE_NAMES indices.
     */
    public static final int STAGE_XQ = 1;
    public static final int STAGE_XX = 2;
    public static final int STAGE_CZ = 3;
    public static final int STAGE_GZ = 4;
    /**
     * getUserInfo treats only 1 and 0 as registered; -1, 2 and any other value map to false.
     */
    public static final int REGISTER_TYPE_NOT_REGISTERED = -1;  // 未登录
    public static final int REGISTER_TYPE_OTHER_REGISTER_TYPE = 0;
    public static final int REGISTER_TYPE_NORMAL = 1;    // 正常登录
    public static final int REGISTER_TYPE_IMPLICIT = 2;  // 隐式登录

    /**
     * Avatar files are named by user id, for example uid 123 gives
     * /data/PersonalInfo/avatar/123.jpg.
     */
    private static final String USERIMAGEPATH = "/data/PersonalInfo/avatar/";

    /**
     * 获取用户信息
     * @param context
     * @return
     */
    public static UserInfo getUserInfo(Context context){
        UserInfo mUserInfo = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri cu = Uri.parse( "content://" + AUTOHORITY + "/"+TNAME);
        // Queries every column with no selection.
        Cursor cursor = contentResolver.query(cu, null, null, null, null);
        // Only the first row is read; a null cursor or an empty result leads to the test user
        // below.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // getColumnIndex returns -1 for a missing column; only user_flag and head are checked
            // for this before reading.
            int realname = cursor.getColumnIndex("realname");
            int uid = cursor.getColumnIndex("uid");
            int usersp = cursor.getColumnIndex("edu_stage");
            int usergrade = cursor.getColumnIndex("grade_id");
            int usrflag = cursor.getColumnIndex("user_flag");
            int province_name = cursor.getColumnIndex(PROVINCE_NAME);
            int city_name = cursor.getColumnIndex(CITY_NAME);
            int district_name = cursor.getColumnIndex(DISTRICT_NAME);
            int school_name = cursor.getColumnIndex(SCHOOL_NAME);
            int register_typeI = cursor.getColumnIndex("register_type");

            int headDataIndex = cursor.getColumnIndex("head");//用户头像
            Log.i("xxx","headDataIndex:"+headDataIndex);

            String strName = cursor.getString(realname);
            String strUId = cursor.getString(uid);
            String strUsersp = cursor.getString(usersp);
            String strUsergrade = cursor.getString(usergrade);
            String strProvince = cursor.getString(province_name);
            String strCity = cursor.getString(city_name);
            String strDistrict = cursor.getString(district_name);
            String strSchool= cursor.getString(school_name);

            String usrFlag="";
            // Without a user_flag column the flag stays an empty string.
            if(usrflag!=-1){
                usrFlag=cursor.getString(usrflag);
            }
            int register_type = cursor.getInt(register_typeI);


            byte[] data = null;
            // Without a head column the image bytes stay null and getUserHead falls back to the
            // file path.
            if(headDataIndex!=-1){
                data=cursor.getBlob(headDataIndex);
            }
            mUserInfo = new UserInfo();
            mUserInfo.strName = strName;
            mUserInfo.strUid = strUId;
            mUserInfo.strUserStage = strUsersp;
            mUserInfo.strUserGrade = strUsergrade;
            String path = USERIMAGEPATH + strUId + ".jpg";
            mUserInfo.userHead = path;
            mUserInfo.userHeadData = data;
            mUserInfo.strUsrFlag = usrFlag;
            // 学校信息
            mUserInfo.strProvince = strProvince;
            mUserInfo.strCity = strCity;
            mUserInfo.strDistrict = strDistrict;
            mUserInfo.strSchool = strSchool;
            // Register types 1 and 0 become true; everything else becomes false.
            if(register_type == REGISTER_TYPE_NORMAL || register_type == REGISTER_TYPE_OTHER_REGISTER_TYPE){
                mUserInfo.register_type = true;
            }else{
                mUserInfo.register_type = false;
            }

        }
        // The cursor is closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        if (null == mUserInfo){
            // getUserInfo never returns null; with no data it returns the placeholder user built
            // by the boolean constructor.
            return new UserInfo(true);
        }
        return mUserInfo;
    }

    /**
     * 用户基本信息
     */
    public static class UserInfo {
        /**
         * Last avatar fallback used by getUserHead.
         */
        private static final String USER_HEAD_DEF_PATH = "/data/PersonalInfo/avatar/02.jpg";
        private String strUid;
        public String strName;
        private String strUserStage;
        private String strUserGrade;
        private String userHead;

        private String strUsrFlag;// 用户标记

        // 学校信息
        private String strProvince;
        private String strCity;
        private String strDistrict;
        private String strSchool;

        /**
         * Stores the boolean mapping from getUserInfo, not the raw register type code.
         */
        private boolean register_type;
        /**
         * Decoded first by getUserHead, before any file is tried.
         */
        public byte[] userHeadData;

        /**
         * Leaves every field null and register_type false.
         */
        public UserInfo(){

        }

        /**
         * With false this matches the empty constructor; with true it sets the fixed placeholder
         * name, id, stage and grade.
         */
        public UserInfo(boolean isTest){
            if(isTest){
                strName = "testAAA";
                strUid = "888888888";
                strUserStage = "1";
                strUserGrade = "1";
            }
        }

        public boolean isRegister() {
            return register_type;
        }

        public String getUserId(){
            return strUid;
        }

        public String getUserFlag(){
            return strUsrFlag;
        }

        /**
         * Integer.parseInt throws NumberFormatException for a null or non-numeric grade; the
         * placeholder user returns 1.
         */
        public int getGradeId(){
            int stage = Integer.parseInt(strUserGrade);
            return stage;
        }

        /**
         * Same parsing rule as getGradeId, applied to the stage string.
         */
        public int getStageId(){
            int stage = Integer.parseInt(strUserStage);
            return stage;
        }

        /**
         * For example, stage 2 and grade 3 give STAGE_NAMES[2] + GRADE_NAMES[3], i.e. 小学三年级; codes
         * out of range are left out, but non-numeric text still throws.
         */
        public String getGradeFullName(){
            StringBuffer buf = new StringBuffer();
            if(strUserStage != null && !strUserStage.isEmpty()){
                int stage = Integer.parseInt(strUserStage);
                if(stage >= 1 && stage <=4){
                    buf.append(STAGE_NAMES[stage]);
                }
            }
            if(strUserGrade != null && !strUserGrade.isEmpty()){
                int grade =  Integer.parseInt(strUserGrade);
                if(grade >= 1 &&grade <= 7){
                    buf.append(GRADE_NAMES[grade]);
                }
            }
            return buf.toString();
        }

        /**
         * Null parts are skipped and the rest are joined with no separator, so all nulls give an
         * empty string.
         */
        public String getSchoolFullName(){
            StringBuffer buf = new StringBuffer();
            if(strProvince != null){
                buf.append(strProvince);
            }
            if(strCity != null){
                buf.append(strCity);
            }
            if(strDistrict != null){
                buf.append(strDistrict);
            }
            if(strSchool != null){
                buf.append(strSchool);
            }
            return buf.toString();
        }

        /**
         * Tries three sources in order and stops at the first that decodes: stored bytes, the file
         * at userHead, then the default avatar file.
         */
        public Bitmap getUserHead(){
            Bitmap bmp = null;
            if(userHeadData != null){
                bmp = BitmapFactory.decodeByteArray(userHeadData, 0, userHeadData.length);
            }

            if (bmp == null && userHead != null){
                BitmapFactory.Options os = new BitmapFactory.Options();
                os.outWidth = 240;
                os.outHeight = 240;
                bmp = BitmapFactory.decodeFile(userHead, os);
            }
            // Returns null if the default file also fails to decode.
            if(bmp == null){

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
            buf.append(strName + "\n");
            buf.append("strUid:");
            buf.append(strUid + "\n");
            buf.append("strUserStage:");
            buf.append(strUserStage + "\n");
            buf.append("strUserGrade:");
            buf.append(strUserGrade + "\n");
            buf.append("userHead:");
            buf.append(userHead + "\n");
            buf.append("getGradeFullName:");
            buf.append(getGradeFullName()+ "\n");
            buf.append("getSchoolFullName:");
            buf.append(getSchoolFullName()+ "\n");
            return buf.toString();
        }
    }


}
