/*
 * Shared constants for the app: storage paths plus integer codes for grades, school phases,
 * subjects, question sub types, question sources and answer result states. The codes are plain
 * ints, not enums, so callers compare them with == and a new code must not reuse a value already
 * taken in its group. The two path fields are computed once, when the class is initialized, which
 * reads external storage and calls MyApplicationCopy.get().
 */
package com.dortevio;

import android.os.Environment;

import com.dortevio.exam.MyApplicationCopy;

/**
 * 所有通用属性定义到此处
 *
 */
public class BaseDefine {
/**
 * Absolute path of the external storage root, the same root Config searches for exam.txt.
 */
public static final String U_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String PAPER_CACHE_NAME = "MxsjPaperCache";
	/**
	 * Resolved through MyApplicationCopy.get().getFilesDir() during class initialization. Java
	 * inlines compile-time constants, so reading only the int codes or PAPER_CACHE_NAME does not
	 * run this. Reading U_PATH or CACHE_PATH does.
	 */
	public static final String CACHE_PATH = MyApplicationCopy.get().getFilesDir().getPath();
	
	/**字体大小 */
	public static final int DEFAULT_FONTSIZE = 22;
	
	public static final int GRADE_ONE = 1;// 一年级
	public static final int GRADE_TWO = 2;// 二年级
	public static final int GRADE_THREE = 3;// 三年级
	public static final int GRADE_FOUR = 4;// 四年级
	public static final int GRADE_FIVE = 5;// 五年级
	public static final int GRADE_SIX = 6;// 六年级
	public static final int GRADE_SEVEN = 7;// 初一
	public static final int GRADE_EIGHT = 8;// 初二
	public static final int GRADE_NINE = 9;// 初三
	public static final int GRADE_TWELVE = 12;// 高一
	public static final int GRADE_ELEVEN = 11;// 高二
	public static final int GRADE_THIRTEEN = 13;// 高三
	
	public static final int PHASE_PRE_SCHOOL = 1;// 学前
	public static final int PHASE_PRIMARY = 2;// 小学
	public static final int PHASE_JUNIOR = 3;// 初中
	public static final int PHASE_SENIOR = 4;// 高中
	
	
	public static final int SUBJECT_YW = 1;// 语文
	public static final int SUBJECT_SX = 2;// 数学
	public static final int SUBJECT_YY = 3;// 英语
	public static final int SUBJECT_ZZ = 4;// 政治
	public static final int SUBJECT_LS = 5;// 历史
	public static final int SUBJECT_DL = 6;// 地理
	public static final int SUBJECT_SW = 7;// 生物
	public static final int SUBJECT_WL = 8;// 物理
	public static final int SUBJECT_HX = 9;// 化学
	public static final int SUBJECT_KX = 10;// 科学
	public static final int SUBJECT_QT = 11;// 其他
	public static final int SUBJECT_LZ = 12;// 立知
	public static final int SUBJECT_WZ = 13;// 文综
	/**
	 * Subject codes jump from 13 to 20, 21, 25 and 32, so subjects cannot be iterated as a
	 * contiguous range or used directly as array indices.
	 */
	public static final int SUBJECT_SXPD = 20;//思想品德
    public static final int SUBJECT_SMKX = 21;//生命科学
    public static final int SUBJECT_LSSH = 25;//历史与社会
    public static final int SUBJECT_DDFZ = 32;//德育法治
	
	/**子题型(不参与判断的题型)*/
	public static final int SUB_TYPE_INVALID = -1; // 非以下子题型
	/**
	 * Codes in this group are not judged. Most are larger than the judged codes 1 to 20, but
	 * SUB_TYPE_WORD_LATTICE is 18, which sits between the judged fill codes 17 and 19. Whether a
	 * sub type is judged must therefore be decided by matching exact codes, not by a numeric
	 * threshold.
	 */
	public static final int SUB_TYPE_LISTEN_COMPOSITE = 96;  // 听力复合题
	public static final int SUB_TYPE_SJANS = 128; // 随机算式填空
	public static final int SUB_TYPE_ARITH = 296; // 算式填空
	public static final int SUB_TYPE_READ = 112; // 阅读题
	
	public static final int SUB_TYPE_LINE_V = 32; // 连线判断
	public static final int SUB_TYPE_LINE_H = 33; // 连线判断
	public static final int SUB_TYPE_SORT_SENT = 48; // 排列句子
	public static final int SUB_TYPE_DRAG_SORT = 49; // 拖动排序
	public static final int SUB_TYPE_DRAG_SORT_COMPOSITE = 144; //拖动排序和复合
	public static final int SUB_TYPE_KNOWLEDGE_EXAMPLE = 152;//知识点例题
	public static final int SUB_TYPE_KNOWLEDGE_EXAMPLE_SET = 153;//知识点例题集
	public static final int SUB_TYPE_CLOZE = 80; // 完型填空
	public static final int SUB_TYPE_PIC_FILL_COLOR = 64; // 涂色
	public static final int SUB_TYPE_PIC_FILL_STRING = 65; // 图形填空
	public static final int SUB_TYPE_PIC_FILL_PIC = 66; // 字图填空
	public static final int SUB_TYPE_WORD_LATTICE = 18; // 田字格题
	
	/**子题型(参与判断的题型)*/
	public static final int SUB_TYPE_CHOOSE = 1; // 单选
	/**
	 * Judged sub types use 1 to 8 for the choice and true/false variants and 16, 17, 19 and 20 for
	 * the fill and text-input variants.
	 */
	public static final int SUB_TYPE_MULCHOOSE = 2; // 多选
	public static final int SUB_TYPE_MULCHOOSE_U = 3; // 多选(圈选)
	public static final int SUB_TYPE_TOF = 4; // 判断
	public static final int SUB_TYPE_T_CHOOSE = 5; // 单选（带选项类型）
	public static final int SUB_TYPE_T_MULCHOOSE = 6; // 多选（带选项类型）
	public static final int SUB_TYPE_T_CHOOSE_CLICK = 7; // 知识点指定点击某题型
	public static final int SUB_TYPE_CHOOSE_CLICK = 8; // 选择题指定点击某题型
	public static final int SUB_TYPE_FILL = 16; // 横式填空
	public static final int SUB_TYPE_FILL_w = 17; // 横式填空(带单位)
    public static final int SUB_TYPE_T_FILL = 19; // 纵式填空
	public static final int SUB_TYPE_T_FILL_v = 20; // 文本框输入
	
	//来源
	public static final int FROM_EXER=1;  //习题
	/**
	 * Source codes run contiguously from 1 to 26. Several come in local/net pairs, such as 2 and
	 * 3, 5 and 6, 8 and 9, and 10 and 11. Codes 12 and 15 carry the same description and differ
	 * only by the _NET suffix in their names.
	 */
	public static final int FROM_NSS_PC_LOCAL=2;//北影PC离线试卷
	public static final int FROM_NSS_PC_NET=3;//北影PC在线试卷
	public static final int FROM_NSS_ZJ=4;//北影掌机
	public static final int FROM_KP_LOCAL=5;//本地知识点练习
	public static final int FROM_KP_NET=6;//线上知识点练习
	public static final int FROM_REVIEW=7;//电子书
	
	public static final int FROM_SELF_PC_LOCAL=8;//本地自拟试卷
	public static final int FROM_SELF_PC_NET=9;//云端自拟试卷
	public static final int FROM_SELF_BX_LOCAL=10;//本地笔记本
	public static final int FROM_SELF_BX_NET=11;//云端笔记本
	public static final int FROM_EXER_NORESULT=12;//无法上报的作业(追加判断,不涉及上传操作)
	public static final int FROM_VIDEO=13;//视频
	public static final int FROM_FAVOR = 14;//收藏
	public static final int FROM_EXER_NORESULT_NET=15;//无法上报的作业(追加判断,不涉及上传操作)
	public static final int FROM_KP_AUTO_SUBMIT=16;//自动提交的知识点练习
	public static final int FROM_SYNC_TRAINING=17;//自动提交的同步训练
	public static final int FROM_PUSH=18;//推送接口
	public static final int FROM_TEXT_BOOK_EXERCISES=19;//课本习题
	public static final int FROM_PRI_SYNC_TRAINING=20;//同步提高
	public static final int FROM_STEP_WORD_PROBLEM=21;	//阶梯式应用题
	public static final int FROM_STEP_WORD_PROBLEM_REVIEW=22;	//阶梯式应用题最终结果
	public static final int FROM_53TTL=23;	//53天天练词汇题
	public static final int FROM_53CPJ=24;	//53朝花令夕拾词汇语法练习
	public static final int FROM_SINGLE_PERSON_EXERCISE=25;	//单人练习（预习自测）
	public static final int FROM_QUALITY_PAPER = 26; //优质试卷
	
	/**答题结果状态  0:未做 1:全对 2:未全对 3:全错 4:通过优学帮讲解全对 5:通过优学帮讲解未全对 6:通过优学帮全错*/
	public static final int SUB_RESULT_NOTDO = 0;
	public static final int SUB_RESULT_ALLRIGHT = 1;
	public static final int SUB_RESULT_NOTALLRIGHT = 2;
	public static final int SUB_RESULT_ALLERROR = 3;
	/**
	 * Each _MANUAL code is its automatic counterpart plus 3. For example, ALLRIGHT 1 becomes
	 * ALLRIGHT_MANUAL 4, and ALLERROR 3 becomes ALLERROR_MANUAL 6.
	 */
	public static final int SUB_RESULT_ALLRIGHT_MANUAL = 4;
	public static final int SUB_RESULT_NOTALLRIGHT_MANUAL = 5;
	public static final int SUB_RESULT_ALLERROR_MANUAL = 6;
	/**
	 * Codes 7 and 8 are not covered by the doc comment above, which stops at 6.
	 */
	public static final int SUB_RESULT_HANDING = 7;
	public static final int SUB_RESULT_ZHUGUAN = 8;
	
}
