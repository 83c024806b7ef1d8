/*
 * Gathers the module's shared constants in one static class: broadcast action strings, database
 * column and table names, content provider URIs, server endpoint prefixes, and integer or string
 * code tables for knowledge point kinds, subjects, grades, question types, answer results, entry
 * points and content sources. Fields initialize in declaration order when the class first loads,
 * so each base string such as URL_SERVER or AUTHORITY_KP sits above the values built from it.
 * Loading the class also calls Util.getMachineNo(), Environment and Uri.parse once. Reading a
 * compile-time constant field does not trigger that load, but reading any other field does.
 */
package com.dortevio.midtesting_widget;

import android.net.Uri;
import android.os.Environment;

/**
 * 项目常量类，用于定义项目中用到的一些常量
 */
public class Define {
	/**
	 * Intent actions are matched as exact strings, so senders and receivers must use this same
	 * text; changing it cuts off any listener still filtering on the old value.
	 */
	public final static String ACTION_MASTERY = "com.dortevio.knowledge.sync_middle"; // 供主界面更新掌握情况。
	/**
	 * Like the other literal strings here this is a compile-time constant, so code compiled
	 * against it keeps the old text until it is recompiled.
	 */
	public final static String ACTION_CACHE_DOWNLOAD = "com.dortevio.cache.action.download";
	
	/**
	 * 缓存路径
	 */
	public static final String CACHE_PATH = "/tmp/midtesting/";

	/**
	 * 是否正式环境
	 */
	public static final boolean ISEXAM = false;
	/**
	 * 正式环境中的Key
	 */
	public static final String KEY = "YOUR_KEY_HERE";
	/**
	 * 产品号
	 */
	public final static String PRODUCTNAME = "U19";

	/**
	 * 模块号
	 */
	public final static int MODULEID = 2;

	/**
	 * 心跳间隔
	 */
	public static final int HEART_INTERVAL = 5 * 60 * 1000; // 正式环境中

	/**
	 * 错题本重点保存广播
	 */
	public static final String actionWrongSetPrimary = "com.dortevio.midtesting.wrongset.primary";

	/**
	 * 记录做题结果广播
	 */
	public static final String actionAnswerRecord = "com.dortevio.midtesting.answer.record";

	/**
	 * 记录卷子结果广播
	 */
	public static final String actionPaperRecord = "com.dortevio.midtesting.paper.record";

	/**
	 * 卷子下载记录广播
	 */
	public static final String actionPaperDownloadRecord = "com.dortevio.midtesting.paper.download.record";

	/**
	 * 记录收藏结果广播
	 */
	public static final String actionCollectRecord = "com.dortevio.midtesting.collect.record";

	/**
	 * 记录错题结果广播
	 */
	public static final String actionWrongSetRecord = "com.dortevio.midtesting.wrongset.record";

	/**
	 * 考试中模块心跳Action
	 */
	public static final String HEARTBEATACTION = "com.dortevio.midtesting.heartbeat";

	/**
	 * 小卡片Action
	 */
	public static final String actionPush = "dortevio.action.diagnosis.push.exercise";

	/**
	 * 小卡片起始X坐标
	 */
	public static final int SHOW_X = 400;

	/**
	 * 小卡片起始Y坐标
	 */
	public static final int SHOW_Y = 100;

	/**
	 * 题目视图宽度
	 */
	public static final int SUBVIEW_WIDTH = 1380;

	/**
	 * U盘路径
	 */
	public static final String U_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * U19内置存储卡路径
	 */
	public static final String TF_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 以下字段为数据库字段
	 */
	public static final String TNAME = "personalinfo";
	/**
	 * Column names for the personalinfo table behind CONTENT_URI; they must match that table's
	 * schema exactly, or queries and inserts name columns that do not exist.
	 */
	public static final String USERID = "userid";
	public static final String KNOW_NAME = "knowledgename";
	public static final String KNOW_ID = "knowledgeid";
	public static final String SERIALNO = "serialno";
	public static final String ADDTIME = "addtime";
	public static final String MASTERY_DEGREE = "masterydegree";
	public static final String SUBJECT = "subject";
	public static final String ANSWER_STATE = "answerstate";
	public static final String ERRORCAUSE = "errorcause";
	public static final String QUES_ID = "questionid";
	public static final String ID = "id";
	public static final String DIFFICULTY = "difficulty";// 难度
	public static final String TEST_FREQUENCY = "testfrequency";
	/**
	 * Holds the same text as USERID, so both constants name one column.
	 */
	public static final String MASTERY_USERID = "userid";

	/**
	 * Base of most endpoints below; being a constant expression it is folded into each derived
	 * constant at compile time, so a change here needs every user of those constants recompiled.
	 */
	private static final String URL_SERVER = "http://www.edu-portal.example/search";
	/**
	 * Ends with "?", so callers append the whole query string directly.
	 */
	public static final String URL_GETAREA = URL_SERVER + "/online/getareabyip?";
	/**
	 * Uses its own full base rather than URL_SERVER and ends with "id=", so the caller appends
	 * only the id value.
	 */
	public static final String URL_GETAREABYID = "http://www.edu-portal.example/portal/networkinfos/getCityArea.ajax?id=";
	/**
	 * MODULEID is concatenated in, giving a path ending in "/online/getonlineusers?moduleid=2".
	 */
	public static final String URL_GETUSERCOUNT = URL_SERVER + "/online/getonlineusers?moduleid=" + MODULEID;
	public static final String URL_GETPAPERRANK = URL_SERVER + "/online/getpaperrank?";
	/**
	 * Eight underscores; not final, so an assignment anywhere changes it for every reader.
	 */
	public static String REPLACE_FOR_UNDERLINE = "________";

	/**
	 * 获取试卷接口 UPAD正式环境
	 */
	private static final String URL_SERVER_UPAD = "http://upad.edu-portal.example/search";
	/**
	 * With PRODUCTNAME "U19" the query starts "prodname=U19&"; the trailing "&" lets callers
	 * append further name=value pairs.
	 */
	public static final String URL_GETPAPER = URL_SERVER + "/online/getpaper?prodname="
			+ Define.PRODUCTNAME + "&";
	/**
	 * Built on URL_SERVER_UPAD rather than URL_SERVER, as are the three question endpoints below.
	 */
	public static final String URL_GETGROUPPAPER = URL_SERVER_UPAD + "/nrmp/getgrouppaper?prodname="
			+ Define.PRODUCTNAME + "&";
	public static final String URL_GETCHOSENPAPER = URL_SERVER + "/online/getpaper?prodname="
			+ Define.PRODUCTNAME + "&";
	/**
	 * Ends with "?"; the caller supplies the whole query.
	 */
	public static final String URL_GETQUESTION = URL_SERVER_UPAD + "/nrmp/getquestion?";
	public static final String URL_GETQUESTIONBYKP = URL_SERVER_UPAD + "/nrmp/getquestionbykp?";
	/**
	 * Same base and "?" ending as the two lines before it; only the path segment differs.
	 */
	public static final String URL_GET_QUESTION_BY_QIDS = URL_SERVER_UPAD + "/nrmp/getquestionbyqids?";

	/** 记录日志提交接口 上线 **/
	public static final String URL_ONLINE = Define.URL_SERVER + "/online/heartlog?moduleid="
			+ Define.MODULEID + "&machineno=" + Util.getMachineNo() + "&userid=";

	/** 记录日志提交接口 下线 **/
	public static final String URL_OFFLINE = Define.URL_SERVER + "/online/offlinelog?moduleid="
			+ Define.MODULEID + "&machineno=" + Util.getMachineNo() + "&userid=";

	/** 保存单题接口 **/
	public static final String URL_SUBRESULT = URL_SERVER_UPAD
			+ "/nrmp/savequestionrecord?machineno=" + Util.getMachineNo() + "&&prodname="
			+ Define.PRODUCTNAME + "&";

	/** 保存单题集合接口 **/
	public static final String URL_SUBRESULT_BATCH = URL_SERVER_UPAD
			+ "/nrmp/savequestionrecordbatch?machineno=" + Util.getMachineNo() + "&&prodname="
			+ Define.PRODUCTNAME + "&";
	
	
	/** 保存试卷得分接口 **/
	public static final String URL_SAVEPAPERSCORE = URL_SERVER + "/online/savepaperscore?prodname="
			+ Define.PRODUCTNAME + "&mno=" + Util.getMachineNo() + "&apkno=1" + "&";

	/*
	 * 四个内容提供器，以下分别是这些内容提供器的authority解析字符串和URI
	 */

	/**
	 * 习题提供者的uri
	 */
	public final static String AUTOHORITY = "com.dortevio.provider.personalinfo";
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);
	/**
	 * These table names become the path segment after AUTHORITY_KP in the knowledge provider URIs
	 * further down.
	 */
	public final static String EXP_USERUSE_MASTERRATE_TABLE_NAME = "expusermasterrate";
	public final static String USERUSE_MASTERRATE_TABLE_NAME = "usermasterrate";
	public final static String KNOW_PACKAGE_PATH_TABLE_NAME = "usermakeuse";

	/**
	 * 知识点内容提供者的uri
	 */
	public final static String AUTHORITY_KP = "com.dortevio.knowledge.KnowledgeContentProvider";
	/**
	 * Points at the usermakeuse table; CONTENT_URI_UM and CONTENT_URI_UM_EXP share this authority
	 * and differ only in the table segment.
	 */
	public final static Uri CONTENT_URI_KP = Uri.parse("content://" + AUTHORITY_KP + "/"
			+ KNOW_PACKAGE_PATH_TABLE_NAME);

	/**
	 * 知识点掌握程度内容提供者的uri
	 */
	public final static Uri CONTENT_URI_UM = Uri.parse("content://" + AUTHORITY_KP + "/"
			+ USERUSE_MASTERRATE_TABLE_NAME);

	/**
	 * 知识点掌握程度内容提供者的uri
	 */
	public final static Uri CONTENT_URI_UM_EXP = Uri.parse("content://" + AUTHORITY_KP + "/"
			+ EXP_USERUSE_MASTERRATE_TABLE_NAME);

	/**
	 * Knowledge point kind codes, consecutive from 1 to 4.
	 */
	public static final int KP_HOT = 1; // 热门知识点ID
	public static final int KP_BK = 2; // 同步(册知识点)
	public static final int KP_GP = 3; // 专项(专项知识点)
	public static final int KP_DP = 4; // 同步(单盘知识点)

	/**
	 * Subject codes run from 1 to 13 with no gaps, so each value maps to exactly one subject.
	 */
	public static final int SUBJECT_YW = 1; // 语文
	public static final int SUBJECT_SX = 2; // 数学
	public static final int SUBJECT_YY = 3; // 英语
	public static final int SUBJECT_ZZ = 4; // 政治
	public static final int SUBJECT_LS = 5; // 历史
	public static final int SUBJECT_DL = 6; // 地理
	public static final int SUBJECT_SW = 7; // 生物
	public static final int SUBJECT_WL = 8; // 物理
	public static final int SUBJECT_HX = 9; // 化学
	public static final int SUBJECT_KX = 10; // 科学
	public static final int SUBJECT_QT = 11; // 其它
	public static final int SUBJECT_LZ = 12; // 力争
	/**
	 * The next unused subject code is 14.
	 */
	public static final int SUBJECT_WZ = 13; // 文综
	
	/**
	 * 第一套练习题所在的地址
	 */
	public static String presetExerciseResource = "/system/noahdata/essence_question/preset_exercise.znz";

	/**
	 * Grade codes 1 to 9 match the school year; 10 is not defined, and 11 to 13 cover senior
	 * grades.
	 */
	public final static int GRADE_ONE = 1; // 一年级
	public final static int GRADE_TWO = 2; // 二年级
	public final static int GRADE_THREE = 3; // 三年级
	public final static int GRADE_FOUR = 4; // 四年级
	public final static int GRADE_FIVE = 5; // 五年级
	public final static int GRADE_SIX = 6; // 六年级
	public final static int GRADE_SEVEN = 7; // 七年级
	public final static int GRADE_EIGHT = 8; // eight
	public final static int GRADE_NINE = 9; // nine
	public final static int GRADE_TWELVE = 12; // 高二（文科）
	public final static int GRADE_THIRTEEN = 13; // 高二（理科）
	/**
	 * GRADE_ELEVEN is declared after GRADE_TWELVE and GRADE_THIRTEEN, so check the values, not the
	 * declaration order, before adding a grade.
	 */
	public final static int GRADE_ELEVEN = 11; // 高一

	/**
	 * Bundle中key的数据传输方式
	 */
	public final static String KEY_DATA_TRANSFER_METHOD = "data_transfer_method";
	/**
	 * 数据传输方式--Parceable/Serializa
	 */
	public final static int TRANSFER_METHOD_PARCEL = 1;
	/**
	 * 数据传输方式--Provider
	 */
	public final static int TRANSFER_METHOD_PROVIDER = 2;
	
	/**
	 * 如果是0，表示只支持手动模式切换的分组练习
	 */
	public final static String KEY_GROUP_COUNT="group_count";
	/**
	 * 如果从question传入gridview的ID
	 */
	public final static String KEY_GROUP_ID="group_id";
	
	/**
	 * Bundle keys are plain strings, so the code that puts a value and the code that reads it must
	 * spell the key identically.
	 */
	public final static String KEY_USER_SCORE = "user_score";
	
	public final static String KEY_GROUP_SUBJECTS_PRE = "exercise_group_";
	
	public final static String KEY_GROUP_UNIQUE_NAME ="unique_name";
	
	/**
	 * 无效题型
	 */
	public final static int SUB_TYPE_INVALID = -1;

	/**
	 * 题型错误码：选择题
	 */
	public final static int SUB_TYPE_CHOOSE = 1;

	/**
	 * 题型错误码：多选题
	 */
	public final static int SUB_TYPE_MULCHOOSE = 2;

	/**
	 * U盘内多选题
	 */
	public final static int SUB_TYPE_MULCHOOSE_U = 3;

	/**
	 * 题型错误码：判断题
	 */
	public final static int SUB_TYPE_TOF = 4;
	/**
	 * 题型错误码：听选题
	 */
	public final static int SUB_TYPE_T_CHOOSE = 5;
	/**
	 * 题型错误码：听选多选题
	 */
	public final static int SUB_TYPE_T_MULCHOOSE = 6;
	
	/**
	 * 听选点选
	 */
	public final static int SUB_TYPE_T_CHOOSE_CLICK = 7;
	/**
	 * 听选练习，选择点选
	 */
	public static final int SUB_TYPE_CHOOSE_CLICK = 8;

	/**
	 * 题型错误码：填空题
	 */
	public final static int SUB_TYPE_FILL = 16;

	/**
	 * 写作库中的填空题类型
	 */
	public final static int SUB_TYPE_FILL_w = 17;

	/**
	 * 写作库中的听选填空
	 */
	public final static int SUB_TYPE_T_FILL = 19;

	/**
	 * 写作库中听选填空（英文单词）
	 */
	public final static int SUB_TYPE_T_FILL_v = 20;

	/**
	 * 写作库中单词方格
	 */
	public final static int SUB_TYPE_WORD_LATTICE = 18;

	/**
	 * 排序题
	 */
	public final static int SUB_TYPE_SORT_SENT = 48;
	/**
	 * 排序题
	 */
	public final static int SUB_TYPE_DRAG_SORT = 49;

	/**
	 * 纵向连线
	 */
	public final static int SUB_TYPE_LINE_V = 32;

	/**
	 * 横向连线
	 */
	public final static int SUB_TYPE_LINE_H = 33;

	/**
	 * 听力复合题
	 */
	public final static int SUB_TYPE_LISTEN_COMPOSITE = 96;

	/**
	 * 阅读理解复合题
	 */
	public final static int SUB_TYPE_READ = 112;
	
	/**
	 * 百科复合题
	 */
	public final static int SUB_TYPE_SJANS = 128;

	/**
	 * 综合排序题
	 */
	public final static int SUB_TYPE_DRAG_SORT_COMPOSITE = 144;
	
	/**
	 * 练习库综合列表题
	 */
	public final static int SUB_TYPE_KNOWLEDGE_EXAMPLE = 152;
	
	/**
	 * 练习库备课列表题
	 */
	public final static int SUB_TYPE_KNOWLEDGE_EXAMPLE_SET = 153;

	/**
	 * 题型错误码：计算题
	 */
	public final static int SUB_TYPE_ARITH = 296;

	/**
	 * 图片填色
	 */
	public final static int SUB_TYPE_PIC_FILL_COLOR = 64;
	/**
	 * 图片填汉字，数字，或字母
	 */
	public final static int SUB_TYPE_PIC_FILL_STRING = 65;
	/**
	 * 图片圈图
	 */
	public final static int SUB_TYPE_PIC_FILL_PIC = 66;

	/**
	 * 完形填空
	 */
	public final static int SUB_TYPE_CLOZE = 80;

	/**
	 * 填空题-无序填空
	 */
	public final static int SUB_TYPE_FILL_NO_ORDER = 153;


	/**
	 * 单空填空题：挖空填空
	 */
	public final static int SUB_TYPE_HOLLOW_FILL = 257;


	/**
	 * 单空单选题：挖空选择
	 */
	public final static int SUB_TYPE_HOLLOW_CLICK_CHOICE = 258;

	/**
	 * 单空填空题：竖式填空
	 */
	public final static int SUB_TYPE_VERTICAL_FILL = 260;
	
	/**
	 * 字体大小
	 */
	public static int FONTSIZE_24 = 24;


	/**
	 * 多空挖空选择（问答）
	 */
	public final static int SUB_TYPE_HOLLOW_MULTIPLE_CHOICE = 259;
	
	/**
	 * 多选点选
	 */
	public final static int SUB_TYPE_MUL_CLICK_CHOICE = 256;

	/**
	 * 答题结果
	 */
	public final static int RESULT_RIGHT = 1;
	/**
	 * In-memory judgement codes: half right is 2 and wrong is -1, whereas the stored SUB_RESULT_*
	 * values below use 3 for all wrong, so the two sets are not interchangeable.
	 */
	public final static int RESULT_HALF = 2;
	public final static int RESULT_WRONG = -1;
	/**
	 * 主观题，列表给出参考答案
	 */
	public final static int RESULT_ZHUGUAN = 3;


	/**
	 * 答题结果对应数据库中的整型值
	 */
	public final static int SUB_RESULT_NOTDO = 0; //未做
	/**
	 * Codes 1 to 3 are the automatic outcomes; the _MANUAL codes 4 to 6 repeat them in the same
	 * order offset by 3, e.g. SUB_RESULT_ALLRIGHT 1 pairs with SUB_RESULT_ALLRIGHT_MANUAL 4.
	 */
	public final static int SUB_RESULT_ALLRIGHT = 1; //小题全对
	public final static int SUB_RESULT_NOTALLRIGHT = 2; //小题不全对
	public final static int SUB_RESULT_ALLERROR = 3; //小题全错
	public final static int SUB_RESULT_ALLRIGHT_MANUAL = 4; //小题全对
	public final static int SUB_RESULT_NOTALLRIGHT_MANUAL = 5; //小题不全对
	public final static int SUB_RESULT_ALLERROR_MANUAL = 6; //小题全错
	public final static int SUB_RESULT_HANDING = 7; //正在评分
	public final static int SUB_RESULT_ZHUGUAN = 8; //中间结果


	/**
	 * Entry-point codes; declaration order is not numeric order, and the eighteen constants use
	 * each value from 1 to 18 exactly once.
	 */
	public final static int FROM_EXER = 1; // 从练习模拟或专项练习或选择入口
	public final static int FROM_EXER_NORESULT = 12; //模考（不保存结果）
	public final static int FROM_EXER_NORESULT_NET = 15;//模考 不保存结果 ,无库题
	public final static int FROM_VIDEO= 13;
	public final static int FROM_PUSH = 18;
	public final static int FROM_FAVOR = 14; // 从收藏错题入口
	public final static int FROM_NSS_PC_LOCAL = 2; // 从诺亚盒子目录本地目录进入
	public final static int FROM_NSS_PC_NET = 3; // 从诺亚盒子目录网络目录进入
	public final static int FROM_NSS_ZJ = 4; // 从诺亚盒子重点章节进入
	public final static int FROM_KP_LOCAL = 5; // 从课本知识点，本地包，进入
	public final static int FROM_KP_NET = 6; // 从课本知识点，在线项目，进入
	public final static int FROM_KP_AUTO_SUBMIT = 16; // 从课本知识点-自动评分，离题结束,结果提交
	public final static int FROM_REVIEW = 7; // 从复习部分点击题目导航进入
	public final static int FROM_SELF_PC_LOCAL = 8; // 从自选本地目录进入
	public final static int FROM_SELF_PC_NET = 9; // 从自选网络目录进入
	public final static int FROM_SELF_BX_LOCAL = 10; // 从自选本地包进入
	public final static int FROM_SELF_BX_NET = 11; // 从自选在线项目进入
	/**
	 * The next unused entry-point code is 19.
	 */
	public final static int FROM_SYNC_TRAINING = 17; // 同步练习

	/**
	 * Source codes are Strings, not ints, so compare them with equals, since a value read from
	 * data is not guaranteed to be the same String instance.
	 */
	public final static String SOURCE_QZKS = "6";				//针对vpm来说
	public final static String SOURCE_QMKS = "7";


	/**
	 * Source type codes run "1" to "6"; the exam source codes after them use "9" to "12" and "17".
	 */
	public final static String SOURCE_TYPE_YYT = "1";
	public final static String SOURCE_TYPE_TXJSQ = "2";
	public final static String SOURCE_TYPE_NOAHFLASH = "3";
	public final static String SOURCE_TYPE_CROMATH = "4";
	public final static String SOURCE_TYPE_VERMATH = "5";
	public final static String SOURCE_TYPE_FRAME = "6";
	public final static String SOURCE_QT = "17";
	public final static String SOURCE_GKMN = "10";
	public final static String SOURCE_ZKMN = "9";
	public final static String SOURCE_GKZT = "12";
	public final static String SOURCE_ZKZT = "11";
	
}
