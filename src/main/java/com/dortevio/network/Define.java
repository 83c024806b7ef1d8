/*
 * Holds the shared constants of the network package. These are server query URLs with the product
 * and module parameters built in, and numeric codes for answer results, question types, question
 * sources, grades and subjects. It also holds column and table names with their matching content
 * provider URIs, and broadcast action strings. Only the storage paths and the URIs call into the
 * platform, and they do so once, when the class is first initialised.
 */
package com.dortevio.network;

import android.net.Uri;
import android.os.Environment;

public class Define {

    public static final String PRODUCTNAME = "U28"; // 产品号
    public static final int MODULEID = 2; // 模块号
    public static final String KEY = "CIPHER_KEY_PLACEHOLDER";
    /**
     * Both storage paths resolve to the same external storage root, read once at class
     * initialisation, so later changes to storage are not picked up.
     */
    public static final String U_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String TF_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    // 在线查询地址
    public static final String URL_GETGROUPPAPER = "http://upad.edu-portal.example/search/nrmp/getgrouppaper?prodname="
            + PRODUCTNAME + "&";
    /**
     * These prefixes end in "&" or "?" so a caller appends further query parameters directly;
     * those with prodname already carry the product code.
     */
    public static final String URL_GETPAPER = "http://www.edu-portal.example/search/online/getpaper?prodname="
            + PRODUCTNAME + "&";
    public static final String URL_GETPAPERRANK = "http://www.edu-portal.example/search/online/getpaperrank?";
    public static final String URL_GETQUESTION = "http://upad.edu-portal.example/search/nrmp/getquestion?";
    public static final String URL_GETQUESTIONBYKP = "http://upad.edu-portal.example/search/nrmp/getquestionbykp?";
    /**
     * Builds exactly the same string as URL_GETPAPER.
     */
    public static final String URL_GETCHOSENPAPER = "http://www.edu-portal.example/search/online/getpaper?prodname="
            + PRODUCTNAME + "&";
    /**
     * Ends with "id=", so the id value is appended with no separator.
     */
    public static final String URL_GETAREABYID = "http://www.edu-portal.example/portal/networkinfos/getCityArea.ajax?id=";

    // nrmp 服务地址
    private static final String URL_SERVER_UPAD = "http://upad.edu-portal.example/search";
    // 非nrmp 服务地址
    private static final String URL_SERVER = "http://www.edu-portal.example/search";
    // 在线用户数统计接口
    public static final String URL_GETUSERCOUNT = "http://www.edu-portal.example/search/online/getonlineusers?moduleid="
            + Define.MODULEID;
    // 计算用户所属地区
    public static final String URL_GETAREA = "http://www.edu-portal.example/search/online/getareabyip?";
    /**
     * The RESULT_* codes and the SUB_RESULT_* codes overlap in value (1, 2, 3), so a stored number
     * only has meaning together with the field it came from.
     */
    public static final int RESULT_RIGHT = 1;
    public static final int RESULT_WRONG = -1;
    public static final int RESULT_HALF = 2;
    public static final int RESULT_ZHUGUAN = 3;

    // answerstate字段的余下取值
    public static final int SUB_RESULT_NOTDO = 0; // 未答
    public static final int SUB_RESULT_ALLRIGHT = 1; // 全对
    public static final int SUB_RESULT_NOTALLRIGHT = 2; // 非全对
    public static final int SUB_RESULT_ALLERROR = 3; // 全错
    public static final int SUB_RESULT_ALLRIGHT_MANUAL = 4; // 手批全对
    public static final int SUB_RESULT_NOTALLRIGHT_MANUAL = 5; // 手批非全对
    public static final int SUB_RESULT_ALLERROR_MANUAL = 6; // 手批全错
    public static final int SUB_RESULT_HANDING = 7; // 正在处理
    public static final int SUB_RESULT_ZHUGUAN = 8; // 主观题

    /**
     * Plain choice kinds use 1 to 8, with click-choice as 8 and its T_ variant as 7; the rest are
     * hex groups, e.g. fill-in 0x10 to 0x14 (16 to 20), line matching 0x20/0x21 (32/33), picture
     * fill 0x40 to 0x42 (64 to 66); -1 marks an invalid type.
     */
    public static final int SUB_TYPE_INVALID = -1;
    public static final int SUB_TYPE_CHOOSE = 1;
    public static final int SUB_TYPE_MULCHOOSE = 2;
    public static final int SUB_TYPE_MULCHOOSE_U = 3;
    public static final int SUB_TYPE_TOF = 4;
    public static final int SUB_TYPE_T_CHOOSE = 5;
    public static final int SUB_TYPE_T_MULCHOOSE = 6;
    public static final int SUB_TYPE_CHOOSE_CLICK = 8;
    public static final int SUB_TYPE_T_CHOOSE_CLICK = 7;
    public static final int SUB_TYPE_FILL = 0x10; // "填充题";
    public static final int SUB_TYPE_FILL_w = 0x11; // 窄文本框填空
    public static final int SUB_TYPE_WORD_LATTICE = 0x12; //竖排选词填空
    public static final int SUB_TYPE_T_FILL = 0x13; // "填充题";
    public static final int SUB_TYPE_T_FILL_v = 0x14; // 窄文本框填空
    public static final int SUB_TYPE_DRAG_SORT = 0x31; // 拖动 整理
    public static final int SUB_TYPE_DRAG_SORT_COMPOSITE = 0x90; // 拖动，组合题
    public static final int SUB_TYPE_READ = 0x70; // 阅读类复合题
    public static final int SUB_TYPE_SORT_SENT = 0x30; // 对话句型 整理
    public static final int SUB_TYPE_LINE_V = 0x20; // 连线题 (垂直)
    public static final int SUB_TYPE_LINE_H = 0x21; // 连线题（水平）
    public static final int SUB_TYPE_CLOZE = 0x50; // 完形填空
    /**
     * 0x128 equals 296 in decimal, which places it outside the 0x10 to 0x90 span of the other hex
     * codes.
     */
    public static final int SUB_TYPE_ARITH = 0x128; // 算式题，转换为普通填空题处理
    public static final int SUB_TYPE_LISTEN_COMPOSITE = 0x60; // 听力复合题
    public static final int SUB_TYPE_SJANS = 0x80; // 算式填空
    public static final int SUB_TYPE_PIC_FILL_COLOR = 0x40; // 图片填空 (涂色)
    public static final int SUB_TYPE_PIC_FILL_STRING = 0x41; // 图片填空 (文字)
    public static final int SUB_TYPE_PIC_FILL_PIC = 0x42; // 图片填空 (图片)
    /**
     * Knowledge-point practice modes, numbered 1 to 4.
     */
    public static final int KP_HOT = 1; // 热门知识推荐
    public static final int KP_BK = 2; // 知识点练习--同步练
    public static final int KP_GP = 3; // 知识点练习--个性练
    public static final int KP_DP = 4; // 知识点练习--定评测
    // q_from字段取值
    public static final int FROM_EXER = 1; // 同步练习
    /**
     * Values of the q_from field run from 1 to 16 with no gaps; 12 and above mark practice that
     * records no score.
     */
    public static final int FROM_NSS_PC_LOCAL = 2; // 诺亚速评试卷-本地
    public static final int FROM_NSS_PC_NET = 3; // 诺亚速评试卷-网络
    public static final int FROM_NSS_ZJ = 4; // 诺亚速评单题-网络
    public static final int FROM_KP_LOCAL = 5; // 知识点本地练
    public static final int FROM_KP_NET = 6; // 知识点网络练
    public static final int FROM_REVIEW = 7; // 错题本
    public static final int FROM_SELF_PC_LOCAL = 8; // 成套自助评测试卷-本地
    public static final int FROM_SELF_PC_NET = 9; // 成套自助评测试卷-网络
    public static final int FROM_SELF_BX_LOCAL = 10; // 补习-本地
    public static final int FROM_SELF_BX_NET = 11; // 补习-网络

    // 无成绩练习
    public static final int FROM_EXER_NORESULT = 12; // 同步无成绩练习
    public static final int FROM_VIDEO = 13; // 视频学习
    public static final int FROM_FAVOR = 14; // 收藏习题练习
    public static final int FROM_EXER_NORESULT_NET = 15; // 同步无成绩练习--网络
    public static final int FROM_KP_AUTO_SUBMIT = 16; // 知识点练习，不算成绩，自动批改
    public static final String QUES_ID = "questionid"; // sid& questionid
    /**
     * 5 * 60 * 1000 = 300000 milliseconds between heartbeats.
     */
    public static final int HEART_INTERVAL = 5 * 60 * 1000; // 5分钟发一次心跳
    /**
     * Broadcast action string for the heartbeat; the sender and the receiver must use this exact
     * string.
     */
    public static final String HEARTBEATACTION = "com.dortevio.midtesting.heartbeat";
    public static final int SHOW_X = 400; // 答案区图片呈现的最小宽度
    public static final int SHOW_Y = 100;
    public static final int SUBVIEW_WIDTH = 690; // 题目显示的宽度
    /**
     * Not final, so any class can reassign this shared text at run time; the same holds for
     * FONTSIZE_24.
     */
    public static String REPLACE_FOR_UNDERLINE = "________";
    public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
    public static final String TNAME = "personalinfo";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY
            + "/personalinfo");

    public static final String KEY_USER_SCORE = "user_score";

    // 数据传输方式
    public static final String KEY_DATA_TRANSFER_METHOD = "data_transfer_method";
    // 文档型
    public static final int TRANSFER_METHOD_PARCEL = 1;
    // 通过ContentProvider传值
    public static final int TRANSFER_METHOD_PROVIDER = 2;

    // 试题分类
    public static final String SOURCE_TYPE_YYT = "1";
    public static final String SOURCE_TYPE_TXJSQ = "2";
    public static final String SOURCE_TYPE_NOAHFLASH = "3";
    public static final String SOURCE_TYPE_CROMATH = "4";
    public static final String SOURCE_TYPE_VERMATH = "5";
    /**
     * SOURCE_TYPE_FRAME and SOURCE_QZKS both hold "6", so a source value of "6" matches both
     * constants.
     */
    public static final String SOURCE_TYPE_FRAME = "6";
    // 期中考试
    public static final String SOURCE_QZKS = "6";
    // 期末考试
    public static final String SOURCE_QMKS = "7";
    // 高考真题
    public static final String SOURCE_GKZT = "12";
    // 高考模拟
    public static final String SOURCE_GKMN = "10";
    // 中考模拟
    public static final String SOURCE_ZKMN = "9";
    // 中考真题
    public static final String SOURCE_ZKZT = "11";
    // 其他
    public static final String SOURCE_QT = "17";

    // 学习--错题整理，GadErrorInfo表，字段名
    public static final String ERRORCAUSE = "errorcause";
    public static final String SERIALNO = "serialno";
    public static final String ID = "id";
    public static final String ADDTIME = "addtime";

    // 数据库 用户知识点整包表
    public static final Uri CONTENT_URI_KP = Uri
            .parse("content://com.dortevio.knowledge.KnowledgeContentProvider/usermakeuse");
    /**
     * The three knowledge provider URIs share the authority held in AUTHORITY_KP and end in the
     * table names defined below, so a table name and its URI must be edited together.
     */
    public static final Uri CONTENT_URI_UM = Uri
            .parse("content://com.dortevio.knowledge.KnowledgeContentProvider/usermasterrate");
    public static final Uri CONTENT_URI_UM_EXP = Uri
            .parse("content://com.dortevio.knowledge.KnowledgeContentProvider/expusermasterrate");

    public static final String KNOW_PACKAGE_PATH_TABLE_NAME = "usermakeuse";
    public static final String USERUSE_MASTERRATE_TABLE_NAME = "usermasterrate";
    public static final String EXP_USERUSE_MASTERRATE_TABLE_NAME = "expusermasterrate";
    public static final String KNOW_ID = "knowledgeid";
    public static final String KNOW_NAME = "knowledgename";
    public static final String USERID = "userid";
    public static final String AUTHORITY_KP = "com.dortevio.knowledge.KnowledgeContentProvider";
    /**
     * USERID and MASTERY_USERID are both "userid", so either one names the same column.
     */
    public static final String MASTERY_USERID = "userid";
    public static final String DIFFICULTY = "difficulty";
    public static final String TEST_FREQUENCY = "testfrequency";
    public static final String MASTERY_DEGREE = "masterydegree";
    // 答题结果
    public static final String ANSWER_STATE = "answerstate";

    public static final String KEY_GROUP_COUNT = "group_count";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_GROUP_SUBJECTS_PRE = "exercise_group_";
    public static final String KEY_GROUP_UNIQUE_NAME = "unique_name";

    /**
     * Grade codes run from 1 to 9 and from 11 to 13; there is no constant for 10.
     */
    public static final int GRADE_ONE = 1;
    public static final int GRADE_TWO = 2;
    public static final int GRADE_THREE = 3;
    public static final int GRADE_FOUR = 4;
    public static final int GRADE_FIVE = 5;
    public static final int GRADE_SIX = 6;
    public static final int GRADE_SEVEN = 7;
    public static final int GRADE_EIGHT = 8;
    public static final int GRADE_NINE = 9;
    public static final int GRADE_ELEVEN = 11;
    public static final int GRADE_TWELVE = 12;
    public static final int GRADE_THIRTEEN = 13;


    public static int FONTSIZE_24 = 24;


    /**
     * SUBJECT is a key string; the SUBJECT_* codes below are the integers 1 to 13.
     */
    public static final String SUBJECT = "subject";
    // 科目
    public static final int SUBJECT_YW = 1; // yuwen
    public static final int SUBJECT_SX = 2; // shuxue
    public static final int SUBJECT_YY = 3; // yingyu
    public static final int SUBJECT_ZZ = 4; // zhengzhi
    public static final int SUBJECT_LS = 5; // lishi
    public static final int SUBJECT_DL = 6; // dili
    public static final int SUBJECT_SW = 7; // shengwu
    public static final int SUBJECT_WL = 8; // wuli
    public static final int SUBJECT_HX = 9; // huaxue
    public static final int SUBJECT_KX = 10; // kexue
    public static final int SUBJECT_QT = 11; // 其他
    public static final int SUBJECT_LZ = 12; // 理综
    public static final int SUBJECT_WZ = 13; // 文综


    //图片下载 广播
    public static final String ACTION_CACHE_DOWNLOAD = "com.dortevio.cache.action.download";

    public static final String ACTION_MASTERY = "com.dortevio.knowledge.sync_middle";


    /**
     * As a compile-time constant it is inlined into the classes that read it, so they must be
     * recompiled after a change; the same applies to every final primitive and literal String
     * constant here.
     */
    public static final boolean ISEXAM = false;
}
