package com.dortevio.knowledge.domain.page.prac;

import android.net.Uri;

/**
 * 本类存放一些提供给外部的全局变量
 *
 */
@Deprecated
public class Define {
	
	public  static final int KP_HOT = 1;
	public  static final int KP_BK = 2;
	public  static final int KP_GP = 3;
	public  static final int KP_DP = 4;

	/**
	 * Subject codes run from 1 to 13 with no gaps.
	 */
	public  static final int SUBJECT_YW = 1;
	public  static final int SUBJECT_SX = 2;
	public  static final int SUBJECT_YY = 3;
	public  static final int SUBJECT_ZZ = 4;
	public  static final int SUBJECT_LS = 5;
	public  static final int SUBJECT_DL = 6;
	public  static final int SUBJECT_SW = 7;
	public  static final int SUBJECT_WL = 8;
	public  static final int SUBJECT_HX = 9;
	public  static final int SUBJECT_KX = 10;
	public  static final int SUBJECT_QT = 11;
	public  static final int SUBJECT_LZ = 12;
	public  static final int SUBJECT_WZ = 13;
	
	/**
	 * Entry-point codes run from 1 to 16. Every value is distinct, so each one names exactly one
	 * entry path.
	 */
	public  static final int FROM_EXER = 1;//从外面的题目模块进来
	public  static final int FROM_NSS_PC_LOCAL = 2;//从外面的同步复习模块进来
	public  static final int FROM_NSS_PC_NET = 3;//从外面的同步复习模块进来
	public  static final int FROM_NSS_ZJ = 4;//从外面的同步复习模块进来
	public  static final int FROM_KP_LOCAL = 5;//从知识包模块进来 本地
	public  static final int FROM_KP_NET = 6;//从知识包模块进来网络
	public  static final int FROM_REVIEW = 7;
	public  static final int FROM_SELF_PC_LOCAL = 8;
	public  static final int FROM_SELF_PC_NET = 9;
	public  static final int FROM_SELF_BX_LOCAL = 10;
	public  static final int FROM_SELF_BX_NET = 11;
	public  static final int FROM_EXER_NORESULT = 12;//从外面的题目模块进来，无需看结果
	public  static final int FROM_VIDEO = 13;//从视频
	public  static final int FROM_FAVOR = 14;//从收藏
	public  static final int FROM_EXER_NORESULT_NET = 15;//从习题网络
	public  static final int FROM_KP_AUTO_SUBMIT = 16;//知识点模块按钮变化为提交逻辑，仅用于从服务器下载数据之后需要保存题目并回传


	/**
	 * This is a compile-time constant, so code that reads it gets the value inlined. Changing it
	 * means recompiling those callers.
	 */
	public  static final boolean ISEXAM = false;
	public  static final int SHOW_X = 400;
	public  static final int SHOW_Y = 100;
	/**
	 * This field is not final, so unlike its neighbours it can be reassigned at run time. Readers
	 * see the current value rather than an inlined one.
	 */
	public  static int FONTSIZE_24 = 24;
	
	public  static final String KEY_USER_SCORE = "user_score";//保存关卡游戏积分的
	public  static final String KEY_GROUP_COUNT = "group_count";
	public  static final String KEY_GROUP_ID = "group_id";
	/**
	 * This key ends with an underscore, so a suffix can be appended to form one key per group.
	 */
	public  static final String KEY_GROUP_SUBJECTS_PRE = "exercise_group_";
	public  static final String KEY_GROUP_UNIQUE_NAME = "unique_name";
	
	
	/**
	 * These are written in hex but are plain values 1 and 2.
	 */
	public static final  int TRANSFER_METHOD_PARCEL = 0X01;
	public static final  int TRANSFER_METHOD_PROVIDER = 0X02;
	public static final String KEY_DATA_TRANSFER_METHOD = "data_transfer_method";

	
	/**
	 * Grade codes jump from 9 to 11; there is no constant for 10.
	 */
	public static final int GRADE_ONE = 1;			// 一年级
	public static final int GRADE_TWO = 2;			// 二年级 
	public static final int GRADE_THREE = 3;		// 三年级 
	public static final int GRADE_FOUR = 4;			// 四年级 
	public static final int GRADE_FIVE = 5;			// 五年级 
	public static final int GRADE_SIX = 6;			// 六年级 
	public static final int GRADE_SEVEN = 7;		// 初一年级
	public static final int GRADE_EIGHT = 8;		// 初二年级 
	public static final int GRADE_NINE = 9;			// 初三年级 
	public static final int GRADE_ELEVEN = 11;		// 高中二年级 
	public static final int GRADE_TWELVE = 12;		// 高中三年级 
	public static final int GRADE_THIRTEEN = 13;
	
	/*	答案提交状态	*/
	public static final int SUB_RESULT_NOTDO = 0;		// 未做题
	/**
	 * In the submission states, 1 to 3 are plain outcomes and 4 to 6 are the same three outcomes
	 * after manual grading. Each manual code equals its plain one plus 3, for example ALLRIGHT 1
	 * and ALLRIGHT_MANUAL 4.
	 */
	public static final int SUB_RESULT_ALLRIGHT = 1;	// 全对
	public static final int SUB_RESULT_NOTALLRIGHT = 2;	// 部分对（总有题对错了）
	public static final int SUB_RESULT_ALLERROR = 3;	// 全错
	public static final int SUB_RESULT_ALLRIGHT_MANUAL = 4;		// 人工评阅 全对
	public static final int SUB_RESULT_NOTALLRIGHT_MANUAL = 5;	// 人工评阅 部分对（总有题对错了）
	public static final int SUB_RESULT_ALLERROR_MANUAL = 6;	    // 人工评阅 全错
	public static final int SUB_RESULT_HANDING = 7;				// 人工评阅中
	public static final int SUB_RESULT_ZHUGUAN = 8;				// 提交主观题答案
	
	/**
	 * These per-question marks are separate from the submission states above. Wrong is -1 and
	 * subjective is 3, so the values do not follow declaration order.
	 */
	public static final int RESULT_ZHUGUAN = 3;		// 主观题字
	public static final int RESULT_RIGHT = 1;		// 对字
	public static final int RESULT_HALF = 2;		// 半对
	public static final int RESULT_WRONG = -1;		// 错字
	
	public static final int SUBVIEW_WIDTH = 690;	// 小题宽度

	public static final String ACTION_CACHE_DOWNLOAD = "com.dortevio.cache.action.download";


	public static final String  ACTION_MASTERY = "com.dortevio.knowledge.sync_middle";
	
	/**
	 * This field is not final, so a run-time reassignment changes the placeholder for every later
	 * reader.
	 */
	public static String REPLACE_FOR_UNDERLINE = "________";
	
	/**************share the user info**********************/
	public static final String AUTOHORITY="com.dortevio.provider.personalinfo";
	public static final String TNAME="personalinfo";
	public static final Uri CONTENT_URI=Uri.parse("content://"+AUTOHORITY+"/"+TNAME);
	
	public static final String MASTERY_USERID="userid";
	public static final String MASTERY_DEGREE="masterydegree";
	
	
	
	public static final String PRODUCTNAME="U28";
	public static final String KNOW_PACKAGE_PATH_TABLE_NAME="usermakeuse";
	public static final String USERUSE_MASTERRATE_TABLE_NAME="usermasterrate";
	public static final String AUTHORITY_KP="com.dortevio.knowledge.KnowledgeContentProvider";
	/**
	 * This URI and the two defined below share AUTHORITY_KP and differ only in the table segment.
	 */
	public static final Uri CONTENT_URI_KP=Uri.parse("content://"+AUTHORITY_KP+"/"+KNOW_PACKAGE_PATH_TABLE_NAME);
	//提供给平板使用的表
	public static final Uri CONTENT_URI_UM=Uri.parse("content://"+AUTHORITY_KP+"/"+USERUSE_MASTERRATE_TABLE_NAME);
	/**
	 * Concatenated into URL_GETUSERCOUNT as the moduleid parameter.
	 */
	public static final int MODULEID = 2;
	/**
	 *  易错度相关字段
	 */
	public static final String EXP_USERUSE_MASTERRATE_TABLE_NAME = "expusermasterrate";
	public static final Uri CONTENT_URI_UM_EXP = Uri.parse("content://"+AUTHORITY_KP+"/"+EXP_USERUSE_MASTERRATE_TABLE_NAME);
	
	/**
	 * Column names; USERID holds the same text as MASTERY_USERID.
	 */
	public static final String USERID="userid";
	public static final String SERIALNO="serialno";
	public static final String QUES_ID="questionid";
	public static final String KNOW_ID="knowledgeid";
	public static final String KNOW_NAME="knowledgename";
	public static final String SUBJECT="subject";
	public static final String DIFFICULTY="difficulty";
	public static final String TEST_FREQUENCY="testfrequency";
	public static final String ANSWER_STATE = "answerstate";
	public static final String ERRORCAUSE = "errorcause";
	
	public static final String ADDTIME="addtime";
	public static final String ID="id";
		
	/**
	 * Question-type codes are sparse: they jump from 8 to 16 and reach 296. They are also not
	 * declared in numeric order; for example, 18 comes after 19 and 20.
	 */
	public static final int SUB_TYPE_INVALID = -1;	// 非法题型
	public static final int SUB_TYPE_CHOOSE = 1;		// 单选题
	public static final int SUB_TYPE_MULCHOOSE = 2;	// 多选题
	public static final int SUB_TYPE_MULCHOOSE_U = 3;// 不定向多选题
	public static final int SUB_TYPE_TOF = 4;		// 判断
	public static final int SUB_TYPE_T_CHOOSE = 5;		// 判断单选
	public static final int SUB_TYPE_T_MULCHOOSE = 6;	// 判断多选
	public static final int SUB_TYPE_T_CHOOSE_CLICK = 7; // 判断可点击单选
	public static final int SUB_TYPE_CHOOSE_CLICK = 8;		// 可点击选择题
	public static final int SUB_TYPE_FILL = 16;		// 填空题
	public static final int SUB_TYPE_FILL_w = 17;	// 横向填空题
	public static final int SUB_TYPE_T_FILL = 19;		// 判断填空
	public static final int SUB_TYPE_T_FILL_v = 20;		// 纵向填空
	public static final int SUB_TYPE_WORD_LATTICE = 18; // 填字题
	public static final int SUB_TYPE_SORT_SENT = 48;	// 排序题
	public static final int SUB_TYPE_DRAG_SORT = 49;	// 连线拖动排序题	
	public static final int SUB_TYPE_DRAG_SORT_COMPOSITE = 144;		// 复合拖动题	
	public static final int SUB_TYPE_LISTEN_COMPOSITE = 96;			// 复合听说题	
	public static final int SUB_TYPE_SJANS = 128;			// 问答题	
	public static final int SUB_TYPE_READ = 112;			// 朗读题	
	
	public static final int SUB_TYPE_PIC_FILL_COLOR = 64;	// 图片着色题	
	public static final int SUB_TYPE_PIC_FILL_STRING = 65;	// 贴文字	
	public static final int SUB_TYPE_PIC_FILL_PIC = 66;	// 贴图片	
	
	public static final int SUB_TYPE_ARITH = 296;	// 口算竖折题
	public static final int SUB_TYPE_CLOZE = 80;		// 综合填空题
	public static final int SUB_TYPE_LINE_H = 33;	// 连线题竖折
	public static final int SUB_TYPE_LINE_V = 32;	// 连线题横折

	 //线上接口↓
	public static final String URL_GETCHOSENPAPER = "http://www.vendor.example/search/online/getpaper?prodname=" + PRODUCTNAME + "&";//获取线上试卷
	/**
	 * Every base URL in this block except the user-count one ends in ?, & or =, so the caller
	 * appends its own query string. URLs built from PRODUCTNAME or MODULEID already carry that
	 * parameter; for example, the user-count URL ends in moduleid=2.
	 */
	public static final String URL_GETPAPERRANK = "http://www.vendor.example/search/online/getpaperrank?";// 获取已购试卷成绩
	public static final String URL_GETAREA = "http://" + "www.vendor.example" + "/search/online/getareabyip?";// 根据ip获取地区
	public static final String URL_GETAREABYID = "http://www.vendor.example/portal/networkinfos/getCityArea.ajax?id=";// 根据地市id获取地区
	public static final String URL_GETPAPER = "http://www.vendor.example/search/online/getpaper?prodname=" + PRODUCTNAME + "&";//获取线上试卷
	public static final String URL_GETGROUPPAPER = "http://upad.vendor.example/search/nrmp/getgrouppaper?prodname=" + PRODUCTNAME + "&";//获取题包
	public static final String URL_GETQUESTION = "http://upad.vendor.example/search/nrmp/getquestion?";//获取单题
	public static final String URL_GETQUESTIONBYKP = "http://upad.vendor.example/search/nrmp/getquestionbykp?";//通过知识点id获取相关试题
	public static final String URL_GETUSERCOUNT = "http://www.vendor.example/search/online/getonlineusers?moduleid=" + MODULEID;
	//线上接口↑
	
	public static final String CACHE_PATH = "/tmp/midtesting/";
	private static final String URL_SERVER = "http://www.vendor.example/search";

	private static final String URL_SERVER_UPAD = "http://upad.vendor.example/search";

	public static final String HEARTBEATACTION ="com.dortevio.midtesting.heartbeat";

	public static final String KEY = "<ENCRYPTION_KEY>";

	/**
	 * The value is in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public static final int HEART_INTERVAL = 5*60*1000;//five minute

	/**
	 * Source codes are strings, not ints, and are not in numeric order. Between 6 and 17 there is
	 * no constant for 8 or for 13 to 16.
	 */
	public static final String SOURCE_QMKS = "7";//期末考试模块
	public static final String SOURCE_ZKZT = "11";//中考专题
	public static final String SOURCE_GKMN = "10";//高考模拟
	public static final String SOURCE_ZKMN = "9";//中考模拟
	public static final String SOURCE_QZKS = "6";//期中考试
	public static final String SOURCE_GKZT = "12";//高考专题
	public static final String SOURCE_QT = "17";//其他

	/**
	 * Source-type codes run from "1" to "6" and are also stored as strings.
	 */
	public static final String SOURCE_TYPE_YYT = "1";//英语堂
	public static final String SOURCE_TYPE_TXJSQ = "2";//通信机
	public static final String SOURCE_TYPE_NOAHFLASH = "3";//诺亚flash
	public static final String SOURCE_TYPE_CROMATH = "4";//crocmath
	public static final String SOURCE_TYPE_VERMATH = "5";//vermath
	public static final String SOURCE_TYPE_FRAME = "6";//框架
}
