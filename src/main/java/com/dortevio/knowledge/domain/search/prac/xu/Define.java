/*
 * Holds constants shared across the package: product and module identifiers, integer codes for
 * subjects, grades, knowledge kinds, data sources, item and question results and question types,
 * field-name keys, content provider URIs and server request URLs. Most URLs are built when the
 * class initializes, by joining a base server string with path and query fragments. URL_ONLINE and
 * URL_OFFLINE also call Util.getMachineNo() during that initialization, so the first use of Define
 * runs it. REPLACE_FOR_UNDERLINE and FONTSIZE_24 are public and non-final, so any reassignment is
 * seen by every reader.
 */
package com.dortevio.knowledge.domain.search.prac.xu;

import android.net.Uri;

public class Define {
	public static final String PRODUCTNAME = "U7";
	public static final String KEY = "PLACEHOLDER_KEY";
	
	public static final boolean ISEXAM = false;
	public static final int MODULEID = 2;
	/**
	 * Milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
	 */
	public static final int HEART_INTERVAL = 5 * 60 * 1000;
	
	public static final int SUBJECT_YW = 1;
	public static final int SUBJECT_SX = 2;
	public static final int SUBJECT_YY = 3;
	public static final int SUBJECT_ZZ = 4;
	public static final int SUBJECT_LS = 5;
	public static final int SUBJECT_DL = 6;
	public static final int SUBJECT_SW = 7;
	public static final int SUBJECT_WL = 8;
	public static final int SUBJECT_HX = 9;
	public static final int SUBJECT_KX = 10;
	public static final int SUBJECT_QT = 11;
	public static final int SUBJECT_LZ = 12;
	public static final int SUBJECT_WZ = 13;
	
	public static final int GRADE_ONE = 1;
    public static final int GRADE_TWO = 2;
    public static final int GRADE_THREE = 3;
    public static final int GRADE_FOUR = 4;
    public static final int GRADE_FIVE = 5;
    public static final int GRADE_SIX = 6;
    public static final int GRADE_SEVEN = 7;
    public static final int GRADE_EIGHT = 8;
    public static final int GRADE_NINE = 9;
    /**
     * There is no constant for 10; GRADE_ELEVEN follows GRADE_NINE directly.
     */
    public static final int GRADE_ELEVEN = 11;
    public static final int GRADE_TWELVE = 12;
    public static final int GRADE_THIRTEEN = 13;
	
	//知识库Brief
	public static final int KP_HOT = 1;
	public static final int KP_BK = 2;
	public static final int KP_GP = 3;
	public static final int KP_DP = 4;
	
	//数据来源
	public static final int FROM_NSS_EXER = 0;
	public static final int FROM_NSS_PC = 1;
	public static final int FROM_NSS_ZJ = 2;
	public static final int FROM_KP = 3;
	public static final int FROM_REVIEW = 4;
	public static final int FROM_SELF_PC = 5;
	public static final int FROM_SELF_BX = 6;
	
	
	//**************小题的结果******************
	//对
	public static final int RESULT_RIGHT = 1;
	/**
	 * Wrong is -1, right is 1, half is 2 and subjective is 3, so these codes are not ordered by
	 * correctness and are only meaningful when compared for equality.
	 */
	public static final int RESULT_HALF = 2;
	//错
	public static final int RESULT_WRONG = -1;
	//主观
	public static final int RESULT_ZHUGUAN = 3;
	
	//***************大题的结果**********************
	//没作答
	public static final int SUB_RESULT_NOTDO = 0;
	//全对
	public static final int SUB_RESULT_ALLRIGHT = 1;
	//部分错
	public static final int SUB_RESULT_NOTALLRIGHT = 2;
	//全错
	public static final int SUB_RESULT_ALLERROR = 3;
	//主观手动批阅
	//全对
	public static final int SUB_RESULT_ALLRIGHT_MANUAL = 4;
	//部分错
	public static final int SUB_RESULT_NOTALLRIGHT_MANUAL = 5;
	//全错
	public static final int SUB_RESULT_ALLERROR_MANUAL = 6;
	//批改中
	public static final int SUB_RESULT_HANDING = 7;
	//主观
	public static final int SUB_RESULT_ZHUGUAN = 8;
	
	public static final int SHOW_X = 840;
	public static final int SHOW_Y = 100;
	public static final int SUBVIEW_WIDTH = 1000;
	/**
	 * Question-type IDs come in separate ranges (1–8, 16–20, 32–33, 48–49, 64–66, then 80, 96,
	 * 112, 128, 144 and 296), so a new type needs a value not used here.
	 */
	public static final int SUB_TYPE_INVALID = -1; // 非法的题型ID

	public static final int SUB_TYPE_CHOOSE = 1;         // 单选

	public static final int SUB_TYPE_MULCHOOSE = 2;	     // 多选

	public static final int SUB_TYPE_MULCHOOSE_U = 3;	 // 不定项选择题

	public static final int SUB_TYPE_TOF = 4;            // 判断题

	public static final int SUB_TYPE_T_CHOOSE = 5;       // 单项选择

	public static final int SUB_TYPE_T_MULCHOOSE = 6;    // 多项选择

	public static final int SUB_TYPE_T_CHOOSE_CLICK = 7; // 单项选择（TANGO类型的）
	public static final int SUB_TYPE_CHOOSE_CLICK =	8;   // 单项选择（QOTP类型的）

	public static final int SUB_TYPE_FILL = 16;	         // 对白方式something

	public static final int SUB_TYPE_FILL_w = 17;	     // 选择填空

	public static final int SUB_TYPE_WORD_LATTICE = 18;  // 汉字编辑

	public static final int SUB_TYPE_T_FILL = 19;		 // 填空题 tang

	public static final int SUB_TYPE_T_FILL_v = 20;		 // 填空题

	public static final int SUB_TYPE_SORT_SENT = 48;	 // 句型转换

	public static final int SUB_TYPE_DRAG_SORT = 49;	 // 拖动练习

	public static final int SUB_TYPE_LINE_V = 32;	     // 垂直连线

	public static final int SUB_TYPE_LINE_H = 33;	     // 水平连线

	// *qot* 根据题型组合起来的新题型
	public static final int SUB_TYPE_PIC_FILL_COLOR  = 64;	//填色
	public static final int SUB_TYPE_PIC_FILL_STRING = 65;	//图片填字
	public static final int SUB_TYPE_PIC_FILL_PIC    = 66;	//图片填图
	public static final int SUB_TYPE_CLOZE = 80;			//看图填词(完形填空)

	public static final int SUB_TYPE_LISTEN_COMPOSITE = 96; // 听力综合题型
	public static final int SUB_TYPE_READ  			  = 112;  // 阅读
	
	// 根据题型组合起来的新题型(N95英语客户端题型)
	public static final int SUB_TYPE_DRAG_SORT_COMPOSITE = 144; //拖动排序(组合)
	/**
	 * Declared after 144, so source order is not numeric order.
	 */
	public static final int SUB_TYPE_SJANS = 128;//书局典型
	
	public static final int SUB_TYPE_ARITH = 296;//算数题
	
	public final static String TNAME= "personalinfo";
	public final static String AUTOHORITY = "com.dortevio.provider.personalinfo";
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);



	/**
	 * These strings are field names, not values, so they must match wherever those names are read.
	 */
	public static final String DIFFICULTY = "difficulty";//难度
	public static final String MASTERY_DEGREE = "masterydegree";//掌握度 0新题   1初步掌握  2达标  3熟练掌握  4完美掌握
	public static final String USERID = "userid";
	public static final String TEST_FREQUENCY = "testfrequency";//做题的次数
	public static final String ANSWER_STATE = "answerstate"; //答题情况  1对  	-1错 
	public static final String ERRORCAUSE = "errorcause"; // 出错原因
	public static final String ADDTIME = "addtime";
	public static final String ID = "id";
	public static final String SUBJECT = "subject";//科目
	public static final String SERIALNO = "serialno";
    public static final String QUES_ID = "questionid";
    public static final String KNOW_ID = "knowledgeid";
    public static final String KNOW_NAME = "knowledgename";
	
	//////////////Stand-alone//////////////////////
	private static final String URL_SERVER = "http://192.168.41.219/search";
	
	//知识库加载题目，获得试卷列表
	public static final String URL_GETGROUPPAPER = URL_SERVER + "/nrmp/getgrouppaper?";
	//获取地址
	public static final String URL_GETAREA = URL_SERVER + "/online/getareabyip?";
	//根据地址id，获得学校列表
	public static final String URL_GETAREABYID = "http://www.portal.example/portal/networkinfos/getCityArea.ajax?id=";

	//////////////Online/////////////////////////
	public static final String URL_ONLINE = URL_SERVER + "/online/heartlog?moduleid=2&machineno=" +
										Util.getMachineNo() + "&userid=";
	/**
	 * Built the same way as URL_ONLINE, including the literal moduleid=2 and the trailing
	 * "userid=".
	 */
	public static final String URL_OFFLINE = URL_SERVER + "/online/offlinelog?moduleid=2" + 
										"&machineno=" + 
										Util.getMachineNo() + "&userid=";
	public static final String HEARTBEATACTION = "com.dortevio.midtesting.heartbeat";

	//获取题目的URL  path、 moduleid、userid
	//以试卷为单位，用于完成试卷、错题巩固、单元测试、同步诊断
		public static final String URL_GETPAPER = URL_SERVER + "/online/getpaper?prodname=U7&";
		
		//以题型为单位，用于题型练习、拓展训练
		public static final String URL_GETQUESTION = URL_SERVER + "/nrmp/getquestion?";
		
		//以kpcode为单位
		public static final String URL_GETQUESTIONBYKP = URL_SERVER + "/nrmp/getquestionbykp?";

	//重新获取当前试卷 prodid、moduleid
	public static final String URL_GETCHOSENPAPER = URL_SERVER + "/online/getpaper?prodname=U7&";

	//提交大题 
	public static final String URL_SUBRESULT = URL_SERVER + "/nrmp/savequestionrecordbatch?";

	//保存完成的试卷 prodname、moduleid
	public static final String URL_SAVEPAPERSCORE = URL_SERVER + "/online/savepaperscore?prodname=U7&";

	//显示排行  userid、prodid、moduleid、clientfrom
	public static final String URL_GETPAPERRANK = URL_SERVER + "/online/getpaperrank?";



	//在线人数  moduleid
	public static final String URL_GETUSERCOUNT =  URL_SERVER + "/online/getonlineusers?moduleid=2";
	
	/**
	 * Eight underscores; because the field is not final, any assignment changes it for all
	 * readers.
	 */
	public static String REPLACE_FOR_UNDERLINE = "________";
	
	//kp
	public static final String AUTHORITY_KP = "com.dortevio.knowledge.KnowledgeContentProvider";


	public static final Uri CONTENT_URI_KP = Uri.parse("content://" + AUTHORITY_KP + "/" + Define.KNOW_PACKAGE_PATH_TABLE_NAME);
	/**
	 * Same authority, but the path ends in "/1" after the usermasterrate table name.
	 */
	public static final Uri CONTENT_URI_UM = 
				Uri.parse("content://" + AUTHORITY_KP + "/" + Define.USERUSE_MASTERRATE_TABLE_NAME + "/1");
	
	public static final String KNOW_PACKAGE_PATH_TABLE_NAME = "knowledgepackage";
	public static final String USERUSE_MASTERRATE_TABLE_NAME = "usermasterrate";
	
	/**
	 * Key whose value is either TRANSFER_METHOD_PARCEL (1) or TRANSFER_METHOD_PROVIDER (2).
	 */
	public static final String KEY_DATA_TRANSFER_METHOD = "data_transfer_method";
	public static final int TRANSFER_METHOD_PARCEL = 1;
	public static final int TRANSFER_METHOD_PROVIDER = 2;
	
	//知识库表中，qotpscore字段
	public static final String KEY_GROUP_COUNT = "group_count";
	public static final String KEY_GROUP_ID = "group_id";
	public static final String KEY_GROUP_UNIQUE_NAME = "unique_name";
	public static final String KEY_USER_SCORE = "user_score";
	public static final String KEY_GROUP_SUBJECTS_PRE = "exercise_group_";
	
	//鼓励的语句
	public static final String[] encourage_a = {"完美！","太棒了！"};
	public static final String[] encourage_b = {"做得不错，但还可以更好！","再努力一把就完美了！"};
	public static final String encourage_c = "你还可以做的更好，建议攻克错题查漏补缺";
	public static final String encourage_d = "不要气馁，继续努力，下次更好哦！";
	
	//U7默认文字大小
	public static int FONTSIZE_24 = 24;
}
