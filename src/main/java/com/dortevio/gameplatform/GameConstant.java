package com.dortevio.gameplatform;

/**
 * Numbers repeat across groups: GAME_BEGHOULED and R8 are both 13, and L1 and GAME_PICK_EGGS are
 * both 20, so a value alone does not tell which group it belongs to. The char codes use octal
 * escapes: '\1' to '\7' are 1 to 7, and '\20' is 16, not 20. Together the R, P and L rule IDs
 * cover 0 to 31, each exactly once, though they are not declared in order. C1 to C3 continue with
 * 32 to 34. Subject codes jump from 2 to 9 for SUBJECT_ENCYCLOPEDIA.
 */
public class GameConstant {
	//未知
	public static final char TYPE_UNKNOWN = '\0';
	//同步学汉字、词
	public static final char PROGRAM_SYNC_HANZI_STRUCTURE = '\1';
	//同步学听音选拼音
	public static final char PROGRAM_SYNC_LISTEN_SOUND_SELECT_PINYIN = '\2';
	//同步学关联词造句
	public static final char PROGRAM_SYNC_LINK_WORDS_TO_SENTENCE = '\3';
	//同步学学口语
	public static final char PROGRAM_SYNC_SPOKEN_LANGUAGE = '\4';
	//同步学资源类型--游戏
	public static final char RESOURCE_SYNC_GAME = '\5';
	//旅游天堂资源类型
	public static final char RESOURCE_TRAVEL_PARADISE_GAME = '\6';
	/**program type 旅游乐园名字*/
	//新词典：旅游天堂新词的资源名称
	public static final char PROGRAM_NEW_WORD_BOOK = '\7';
	/**resource from 资源来自*/
	//天天英语BOMB新词
	public static final String RESOURCE_FROM_NEW_WORD_BOOK_EN = "resource_from_new_word_book_en";
	//同步
	public static final String RESOURCE_FROM_SYNC = "resource_from_sync";
	//旅游天堂
	public static final String RESOURCE_FROM_TRAVELPARADISE = "resource_from_travelparadise";
	//天天汉字的BOMB新词
	public static final String RESOURCE_FROM_NEW_WORD_BOOK_CH = "resource_from_new_word_book_ch";
	//组合开始游戏
	public static final char RESOURCE_COMPOSTION_START_GAME = '\20';

	//无
	public static final int GAME_UNKNOWN = -1;
	//愤怒的小猫
	public static final int GAME_ANGRY_CAT = 1;
	//魔法石
	public static final int GAME_MAGIC_STONE = 2;
	//熊猫射击
	public static final int GAME_BEAR_SHOOTER = 3;
	//高空掉气球
	public static final int GAME_FIRE_BALLOON = 4;
	//双鹰追小鸡
	public static final int GAME_EAGLE_CATCHES_CHICKEN = 5;
	//娃娃机听音打鼓
	public static final int GAME_LISTEN_SOUND_DANCE = 6;
	//宝瓶座小猫海底捞妖
	public static final int GAME_AQUARIUS_CATCH_DEMON = 7;
	//拖拽答案(万能题)
	public static final int GAME_COMMON_ANSWER = 8;
	//幸运树洞
	public static final int GAME_TREE_HOLE = 9;
	//狮身人面像
	public static final int GAME_SPHINX = 10;
	//落帽桥
	public static final int GAME_BROKEN_BRIDGE = 11;
	//神之手
	public static final int GAME_GOD_HAND = 12;
	//宝石迷阵
	public static final int GAME_BEGHOULED = 13;
	//宝典大冒险
	public static final int GAME_BIG_ADVENTURE = 14;
	//蘑菇乡
	public static final int GAME_MUSHROOM_TOWN= 15;
	//丛林探险游戏
	public static final int GAME_JUNGLE_ADVENTURE= 16;
	//抢救
	public static final int GAME_RESCUE= 17;
	//百花园 的秘密游戏
	public static final int GAME_SECRET_OF_FLOWER = 18;
	//分类钓鱼
	public static final int GAME_FISHING = 19;
	//采蛋 游戏
	public static final int GAME_PICK_EGGS = 20;
	//带着灵魔力去读西游 游戏
	public static final int GAME_MIND_WORD = 21;
	//抢答
	public static final int GAME_FISH = 22;
	//安全跑兔 游戏
	public static final int GAME_RUN_RABBIT = 23;
	//玩转 西游
	public static final int GAME_PLAY_XIYOU = 24;

	//培优乐园的入口, 特定的游戏ID
	/**
	 *海之神迷阵
	 */
	public static final int L1 = 20;

	/**
	 * Its value of 21 sits between L1 at 20 and L3 at 22, and equals GAME_MIND_WORD.
	 */
	public static final int L2 = 21;

	/**
	 * p1(百花园)
	 */
	public final static int P1 = 18;

	/**
	 * p2(采摘)
	 */
	public final static int P2 = 19;

	/**
	 *骑士团的魔法仪式
	 */
	public static final int L3 = 22;
	/**
	 *寻宝行动
	 */
	public static final int L4 = 23;
	/**
	 *迷鸟森林
	 */
	public static final int L5 = 24;

	/**
	 * r1(朋友轮)
	 */
	public final static int R1 = 16;

	/**
	 * r6(风车)
	 */
	public final static int R6 = 17;

	/**
	 * r12(战锤锻造)
	 */
	public final static int R12 = 3;

	/**
	 * r13(炼丹转盘)
	 */
	public final static int R13 = 4;

	/**
	 * r14(游船)
	 */
	public final static int R14 = 5;

	/**
	 * r15(乐园的大门)
	 */
	public final static int R15 = 6;

	/**
	 * r16 帐篷
	 */
	public final static int R16 = 7;
	/**
	 * r17 射击场
	 */
	public final static int R17 = 8;
	/**
	 * r18 三鼓轮
	 */
	public final static int R18 = 9;
	/**
	 * r19 篝火
	 */
	public final static int R19 = 10;
	/**
	 * r20 分类钓鱼
	 */
	public final static int R20 = 11;
	/**
	 * r7 飞毯
	 */
	public final static int R7 = 12;
	/**
	 * r8 练金场
	 */
	public final static int R8 = 13;
	/**
	 * r9 旋转熊猫
	 */
	public final static int R9 = 14;
	/**
	 * r10 魔法河
	 */
	public final static int R10 = 15;
	/**
	 * r22 接水
	 */
	public final static int R22 = 28;
	/**
	 * r23 抢救
	 */
	public final static int R23 = 29;
	/**
	 * r24 采蛋
	 */
	public final static int R24 = 30;
	/**
	 * r25 带着灵魔力去读西游
	 */
	public final static int R25 = 31;
	/**
	 * ruleid25(宝瓶小猫海底捞妖)
	 */
	public final static int R2 = 25;
	/**
	 * ruleid26(蘑菇郡)
	 */
	public final static int R11 = 26;
	/**
	 * ruleid27(蘑菇郡)
	 */
	public final static int R21 = 27;
	/**
	 * r3(奖励轮)
	 */
	public final static int R3 = 0;
	/**
	 * r4(初级选择咒语)
	 */
	public final static int R4 = 1;
	/**
	 * r5(中级选择咒语)
	 */
	public final static int R5 = 2;
	//游戏结果
	public static final int RESULTCODE_GAME_BIG_ADVENTURE = 15;
	//退出大冒险
	public static final int RESULTCODE_QUTI_BIG_ADVENTURE = 3;

	//大冒险模式：战斗
	public static final int BIG_ADVENTURE_MODE_BATTLE = 1;
	//大冒险模式：积分
	public static final int BIG_ADVENTURE_MODE_STAGE = 2;
	/**
	 * 剑士基债
	 */
	public static final int C1 = 32;

	/**
	 * 巫术基债
	 */
	public static final int C2 = 33;
	/**
	 * 神谕基债
	 */
	public static final int C3 = 34;

	//规则无
	public static final int R_UNKNOWN = -1;

	//无
	public static final int SUBJECT_UNKNOWN = -1;
	//语文
	public static final int SUBJECT_CHINESE = 0;
	//数学
	public static final int SUBJECT_MATH = 1;
	//英语
	public static final int SUBJECT_ENGLISH = 2;
	//百科
	public static final int SUBJECT_ENCYCLOPEDIA = 9;

	//未知
	public static final int QUESTION_TYPE_UNKNOWN = 0;
	//选择题
	public static final int QUESTION_TYPE_CHOICE = 1;
	//排序（拖拽答案）题
	public static final int QUESTION_TYPE_SORT = 2;
	//连线题
	public static final int QUESTION_TYPE_LINK = 3;
	//问答题
	public static final int QUESTION_TYPE_ASK = 4;

	//大冒险--（ INTENT_KEY_SERIALIZABLE_SPECIAL_INFO ）
	//大冒险--（ INTENT_KEY_STRING_SPECIAL_NAME ）关卡名字
	public static final String INTENT_KEY_SERIALIZABLE_SPECIAL_INFO = "special_info";
	/**
	 * Sender and receiver match intent extras on these strings. Changing a value breaks the
	 * hand-off even though the constant name stays the same.
	 */
	public static final String INTENT_KEY_STRING_SPECIAL_NAME = "special_name";
	//大冒险模式
	public static final String INTENT_KEY_INT_BIG_ADVENTURE_MODE = "big_adventure_mode";
	//大冒险关卡
	public static final String INTENT_KEY_INT_BIG_ADVENTURE_STAGE = "big_adventure_stage";

	//大冒险--（GAME_ACCOUNT_TYPE_COMPETITIVE ，  INTENT_KEY_SERIALIZABLE_QUESTION_INFO  ）游戏数组列表
	/**
	 * 传递游戏角色(传递int)
	 */
	public static final String INTENT_KEY_SERIALIZABLE_GAME_INFO = "game_info";
	/**
	 * Extra key names must differ. Two constants with the same string would overwrite each other
	 * in one intent.
	 */
	public static final String INTENT_KEY_SERIALIZABLE_QUESTION_INFO = "question_info";
	public static final String INTENT_KEY_BOOLEAN_IS_DAY_TASK = "is_day_task";
	/**
	 * The key is just "path", so any other extra named "path" in the same intent would replace it.
	 */
	public static final String INTENT_KEY_STRING_PATH = "path";
	//丛林探险--游戏数据中传递人物等级
	public static final String INTENT_KEY_INT_GRADE = "grade";

	//用于那一部分公共组选择游戏要用的游戏类型
	public static final String INTENT_KEY_INT_ACCOUNT_TYPE = "game_account_type";
	/**
	 * 集体计分（或法则奖赏），用勇气值（其他），答题因子（2.同步），智勇因子（3.竞技），挑战因子（4.国学），投币（5.辅导班），勇者成十二专家之首英雄榜游戏币（2）
	 */
	//其他
	public static final int GAME_ACCOUNT_TYPE_OTHER = 0;
	//同步
	public static final int GAME_ACCOUNT_TYPE_SYNCLEARNING = 1;
	//勇者成
	public static final int GAME_ACCOUNT_TYPE_GAMEPLATFORM = 2;
	//竞技
	public static final int GAME_ACCOUNT_TYPE_COMPETITIVE = 3;
	//国学
	public static final int GAME_ACCOUNT_TYPE_GUOXUE = 4;
	//辅导班
	public static final int GAME_ACCOUNT_TYPE_TUTORCLASS = 5;

}
