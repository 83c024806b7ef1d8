/*
 * Gathers the shared keys and fixed values this knowledge module passes between screens and apps:
 * Intent and Bundle extra keys, MMKV storage keys, broadcast action strings, fully qualified
 * activity class names, package names, and numeric subject, stage and state codes. A put and a get
 * are paired through the same constant, so two constants that hold the same string address the
 * same slot. A few members are mutable process-wide state rather than constants: the non-final
 * static strings and int, the two final but still modifiable Integer lists, and
 * Knowledge_Id_Name_Map, which stays null until some caller assigns it.
 */
package com.dortevio.knowledge.constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exposes only static members and the nested IntentKey interface, so it is used without creating
 * an instance.
 */
public class Constants {

    /**
     * Non-final and initialised to the empty string, so any caller may overwrite it; every reader
     * in the process then sees the last value written, or the empty string if none was.
     */
    public static String getTopicType = "";
    /**
     * jumpFrom and TEST_RESULT_FROM follow the same mutable shared-string pattern; nothing in this
     * class resets them, so a value set by one flow stays until something overwrites it.
     */
    public static String jumpFrom = "";
    public static String TEST_RESULT_FROM = "";
    public static final String SEARCH_SUBJECT_ARG = "SEARCH_SUBJECT_ARG";
    public static final int TAG_DEMO_MODE = -6;
    /**
     * 缓存特殊起点类型-历史与社会
     */
    public static final int SUBJECT_HISTORY_AND_SOCIAL = 25;
    /**
     * 缓存特殊起点类型-科学
     */
    public static final int SUBJECT_SCIENCE = 10;

    /**
     * 知识图谱集成的微件升级运行名称，用于替换文件夹名称
     */
    public static final String WIDGET_KNOWLEDGE_MAP_IMG_NAME = "map_";

    /**
     * 课内练习参数
     */
    public static final String TAG_EXERCISE_ARAM = "exerciseParam";


    /**
     * 课内练习error参数
     */
    public static final String TAG_EXERCISE_fragment_ARAM = "exerciseFragmentParam";


    /**
     * 课内练习error数据
     */
    public static final String TAG_JUMP_KNOWLEDGE_QUES_IDS = "jump_knowledge_ques_ids";

    /**
     * 课内练习error默认数据
     */
    public static final List<Integer> ExerciseSubDoInfoList = new ArrayList<>();


    /**
     * 课内练习yazhouti-error默认数据
     */
    public static final List<Integer> yazhoutiSubDoInfoList = new ArrayList<>();


    /**
     * 课内练习存储的统计页面信息
     */
    public static final String TOPIC_TYPE = "topic_type";


    /**
     * 课内练习从哪个页面进入
     */
    public static final String ARG_APP_FROM = "app_from";




    /**
     * 跳转页面key值
     */
    public static final String TAG_JUMP_KNOWLEDGE_ID = "jump_knowledge_id";
    /**
     * Keys for the same jump as TAG_JUMP_KNOWLEDGE_ID; the receiving screen has to read with these
     * exact strings.
     */
    public static final String TAG_JUMP_KNOWLEDGE_NAME = "jump_knowledge_name";
    public static final String TAG_JUMP_KNOWLEDGE_MODULE_ID = "jump_knowledge_module_id";

    /**
     * 跳转页面int
     */
    public static int HAVEDDSDATAPOSITION = -1;



    /**
     * 改版前的参数设定（意义存在局限性）
     */
    public static final String CHAPTER_ID_LIST = "chapterIdlist";
    public static final String KNOWLEDGE_ID_LIST = "knowledgeIdlist";
    /**
     * The plural "questionIds" is a different key from QUESTION_ID's "questionId", so a list and a
     * single id can sit in one Bundle side by side.
     */
    public static final String QUESTION_ID_List = "questionIds";
    /**
     * Holds "ChapterName", the same text as REVIEW_SYNC_CHAPTER_NAME, so putting both into one
     * Bundle leaves only the value written last.
     */
    public static final String CHAPTER_NAME = "ChapterName";


    /**
     * Same "book_name" text as ENGLISH_BOOK_NAME; either constant reads a value stored through the
     * other.
     */
    public static final String ARG_BOOK_NAME = "book_name";
    /**
     * Same "from" text as ARG_FROM, so the two are interchangeable as extra keys.
     */
    public static final String ENGLISH_FORM = "from";


    /**
     * 虚拟1000机型
     */
    public static final String VERIFY_STATUS = "verify_status";//取虚拟机型值
    /**
     * Plain model-code strings; every entry in this group except MACHINE_TYPE_E100 starts with the
     * letter P.
     */
    public static final String MACHINE_TYPE_759 = "P759";
    public static final String MACHINE_TYPE_758 = "P758";
    public static final String MACHINE_TYPE_709 = "P709";
    public static final String MACHINE_TYPE_720 = "P720";//P720
    public static final String MACHINE_TYPE_770 = "P770";//P770
    public static final String MACHINE_TYPE_713 = "P713";//P713
    public static final String MACHINE_TYPE_E100 = "E100";//英才


    public static final String QUESTION_ID = "questionId";

    /**
     * 中小学科
     */
    public static final String SUBJECT_CHN_ENGLISH_NAME = "Chinese";//语文
    /**
     * These follow the same order as the int codes SUBJECT_CHN 1, SUBJECT_MATH 2 and SUBJECT_ENG 3
     * declared further down.
     */
    public static final String SUBJECT_MATH_ENGLISH_NAME = "Math";//数学
    public static final String SUBJECT_ENG_ENGLISH_NAME = "English";//英语



    /**
     * 中小学科选择-权限检测码
     */
    public static final int PERMISSION_REQUEST_CODE = 68;


    /**
     * 微课标签
     */
    public static final String ARG_CHAPTER_ID = "chapterID";

    /**
     * Two distinct keys for a knowledge id, "knowledgeID" and "knowledge_id"; a value stored under
     * one is not found under the other, so writer and reader must use the same constant.
     */
    public static final String ARG_KNOWLEDGE_ID = "knowledgeID";
    public static final String ARG_KNOWLEDGE_ID_2 = "knowledge_id";

    /**
     * Differs from TAG_JUMP_KNOWLEDGE_NAME's "jump_knowledge_name"; the two are separate slots.
     */
    public static final String ARG_KNOWLEDGE_NAME = "knowledge_name";
    public static final String ARG_SUBJECT_ID = "subject_id";
    public static final String ARG_SELECT_POSITION = "select_position";
    /**
     * Lower-case "tutorial_id" key, separate from TUTORIAL_ID's "tutorialId" and from
     * IntentKey.INTENT_TUTORIAL_ID.
     */
    public static final String ARG_TUTORIAL_ID = "tutorial_id";

    /**
     * 视频实体类中，tutorialId字段名
     */
    public static final String TUTORIAL_ID = "tutorialId";

    /**
     * 分开标识小初高
     */
    public static final int PRIMARY_TAG = 2;
    /**
     * Stage codes run 2, 3, 4 from primary to high; no stage here uses 0 or 1.
     */
    public static final int MIDDLE_TAG = 3;
    public static final int HIGH_MIDDLE_TAG = 4;


    /**
     * 调用来源
     */
    public static final String FROM_LAUNCHER = "com.dortevio.launcher";//来源launcher
    /**
     * Bundle keys are case-sensitive, so this "from" is a different key from
     * SELF_STUDY_ROOM_FROM's "FROM".
     */
    public static final String ARG_FROM = "from";

    public static final String TAG_FROM = "tag_from";
    /**
     * FROM_SYNC is a value to store, not a key; its text matches its own name.
     */
    public static final String FROM_SYNC = "FROM_SYNC";

    /**
     * 各个科目启动广播action
     */
    public static final String ACTION_CHOOSE_MIDDLE_CHINESE = "com.dortevio.search.chinese";//语文
    /**
     * The subject word in each value is lower-case English, unlike the Chinese display names under
     * SUBJECT_CHN_NAME.
     */
    public static final String ACTION_CHOOSE_MIDDLE_MATH = "com.dortevio.search.math";//数学
    public static final String ACTION_CHOOSE_MIDDLE_CHEMISTRY = "com.dortevio.search.chemistry";//化学
    public static final String ACTION_CHOOSE_MIDDLE_BIOLOGICAL = "com.dortevio.search.biological";//生物
    public static final String ACTION_CHOOSE_MIDDLE_HISTORY = "com.dortevio.search.history";//历史
    public static final String ACTION_CHOOSE_MIDDLE_GEOGRAPHY = "com.dortevio.search.geography";//地理
    public static final String ACTION_CHOOSE_MIDDLE_PHYCICAL = "com.dortevio.search.physical";//物理
    public static final String ACTION_CHOOSE_MIDDLE_POLITICAL = "com.dortevio.search.political";//政治
    public static final String ACTION_CHOOSE_MIDDLE_ENGLISH = "com.dortevio.search.english";//英语
    /**
     * Science does not follow the com.dortevio.search.<subject> pattern of the other actions, so
     * this action cannot be built from the subject name.
     */
    public static final String ACTION_CHOOSE_MIDDLE_SCIENCE = "com.dortevio.nss.selectbook.new";//科学


    /**
     * 中小学标识
     */
    public static final String ENGLISH_IS_MIDDLE = "isMiddle";


    /**
     * 英才可调用跳转
     */
    public static final String ACTION_USER_STAGE_CHANGED = "com.dortevio.pinfo.action.USER_SWITCHED";
    /**
     * Both actions share the com.dortevio.pinfo.action prefix; one value ends in USER_SWITCHED,
     * the other in USER_INFO_UPDATED.
     */
    public static final String ACTION_USERINFO_CHANGED = "com.dortevio.pinfo.action.USER_INFO_UPDATED";
    /**
     * 语法脉络同步预习
     */
    public static final String ACTION_CHOOSE_PSYNC_BOOK = "com.dortevio.action.CHOOSE_PSYNC_BOOK";

    /**
     * Chinese display texts used as literal values; any comparison against text from elsewhere
     * depends on these exact characters.
     */
    public static final String FROM_THIS = "知识图谱";
    public static final String NEW_CONCEPT_ENG = "新概念英语";
    /**
     * Unlike its neighbours, this value is the ASCII text "knowledge_map".
     */
    public static final String DEFAULT_BOOK_PATH_KNOWLEDGE_MAP = "knowledge_map";
    public static final String DA_DI_JI = "打地基";
    public static final String CHAPTER_CHINESE_HOME = "语文园地";
    public static final String CHAPTER_DYXX_NAME = "单元学习";
    public static final String ZI_XI_SHI = "自习室";

    /**
     * 中英文对照
     */
    public static final String SUBJECT_CHN_NAME = "语文";
    /**
     * SUBJECT_HISTORY_AND_SOCIAL_NAME begins with the characters of SUBJECT_HISTORY_NAME, so a
     * prefix or contains check on the history name also matches history and society.
     */
    public static final String SUBJECT_MATH_NAME = "数学";
    public static final String SUBJECT_ENG_NAME = "英语";
    public static final String SUBJECT_CHEMISTRY_NAME = "化学";
    public static final String SUBJECT_BIOLOGY_NAME = "生物";
    public static final String SUBJECT_GEOGRAPHY_NAME = "地理";
    public static final String SUBJECT_HISTORY_NAME = "历史";
    public static final String SUBJECT_POLITICS_NAME = "政治";
    public static final String SUBJECT_PHYSICS_NAME = "物理";
    public static final String SUBJECT_SCIENCE_NAME = "科学";
    public static final String SUBJECT_HISTORY_AND_SOCIAL_NAME = "历史与社会";
    public static final String SUBJECT_MORAL_LAW_NAME = "道德与法治";

    /**
     * PACKAGE_NAME_MISTAKE and PACKAGE_NAME_MISTAKE_NEW name different packages, so a lookup by
     * one does not find an app installed under the other.
     */
    public static final String PACKAGE_NAME_MISTAKE = "com.dortevio.mistakenote";
    public static final String PACKAGE_NAME_MISTAKE_NEW = "com.dortevio.homeworkdiagnose";
    public static final String ACTION_SHORT_VIDEO = "com.dortevio.clipvideo.main";
    public static final String KEY_MODE_TYPE = "mode_type";

    /**
     * 知识图谱分年级常量
     */
    public static final String BOOK_NAME = "bookName";
    /**
     * camelCase keys, distinct from ARG_BOOK_NAME's "book_name"; BOOK_ID's "bookId" also differs
     * from TAG_SYNC_PREVIEW_BOOK_NAME's "bookid".
     */
    public static final String BOOK_ID = "bookId";

    /**
     * 知识图谱data字段
     */
    public static final String KNOWLEDGE_RELATION_DATA_FLAG = "knowledgerelationDataFlag";
    /**
     * Paired with KNOWLEDGE_RELATION_DATA_FLAG; the two keys differ only by the Flag suffix.
     */
    public static final String KNOWLEDGE_RELATION_DATA = "knowledgerelationData";

    /**
     * 知识图谱娃娃机
     */
    public static final String INITIATOR = "initiator";

    /**
     * 从哪里进入微课
     */
    public static final String ARG_LOCATION_WHERE_NAME = "locationWhere";
    /**
     * -2 is distinct from the -1 of SUBJECT_ALL and the starting value of HAVEDDSDATAPOSITION, so
     * an int comparison tells the three apart.
     */
    public static final int CHAPTER_ID_END = -2;

    /**
     * 启动别的模块
     */
    /**
     * 背单词-听说
     */
    public static final String SYNC_WORD_SPEAK_ACTIVITY_NAME = "com.dortevio.magichanzicollege.activity.WordTestSpeakActivity";
    /**
     * 背单词-读写
     */
    public static final String SYNC_WORD_WRITE_ACTIVITY_NAME = "com.dortevio.magichanzicollege.activity.WordTestWriteActivity";
    /**
     * 背单词-新单词
     */
    public static final String SYNC_WORD_STUDY_ACTIVITY_NAME = "com.dortevio.magichanzicollege.activity.WordStudyActivity";
    /**
     * 语文复习
     */
    public static final String KNOWLEDGE_REVIEW_FROM = "KNOWLEDGE_REVIEW_FROM";

    /**
     * 点读课件和点读书
     */
    public static final String ENGLISH_UNIT = "unit";
    /**
     * ENGLISH_UNIT and ENGLISH_WORD_INDEX hold the short generic keys "unit" and "index", so they
     * share a slot with any other code that uses the same word in one Bundle.
     */
    public static final String ENGLISH_WORD_INDEX = "index";
    public static final String ENGLISH_DIANDUKEJIAN = "haveDianDuBook";
    public static final String ENGLISH_DIANDUKEJIANPATHLIST = "diandukejianpathlist";

    /**
     * Holds "book_path", the same text as mPath further down, so both name one slot.
     */
    public static final String ENGLISH_BOOK_PATH = "book_path";
    public static final String ENGLISH_BOOK_NAME = "book_name";
    public static final String ENGLISH_CHAPTER_NAME = "book_chapter_name";
    /**
     * Its value extends ENGLISH_BOOK_PATH's text with a _pagerjson suffix, which makes it a
     * separate key.
     */
    public static final String ENGLISH_BOOK_PAGERJSON = "book_path_pagerjson";

    /**
     * Fields of an interface are implicitly public static final, so these keys are constants
     * reached as Constants.IntentKey followed by the field name.
     */
    public interface IntentKey {
        String INTENT_BUNDLE_TAG = "INTENT_BUNDLE_TAG";
        String INTENT_CHAPTER_ITEM = "INTENT_CHAPTER_ITEM";
        String INTENT_BOOK_CHAPTER = "INTENT_BOOK_CHAPTER";
        String INTENT_BOOK_NAME = "INTENT_BOOK_NAME";
        String INTENT_APP_FROM = "INTENT_APP_FROM";
        /**
         * The stored text is "INTENT_RECOED_ID", not the field name, so a reader has to go through
         * this constant rather than a string typed from the name.
         */
        String INTENT_RECORD_ID = "INTENT_RECOED_ID";
        String INTENT_RECORD_TYPE = "INTENT_RECORD_TYPE";
        String INTENT_RECORD_ROUND = "INTENT_RECORD_ROUND";
        String INTENT_TOTAL_QUESTION = "INTENT_TOTAL_QUESTION";
        String INTENT_CHAPTER_ID = "INTENT_CHAPTER_ID";//小初高修改带的参数
        String INTENT_TUTORIAL_ID = "INTENT_TUTORIAL_ID";//微课华广东小初高修改时特有的参数
    }

    public static final String KNOWLEDGE_DETAIL_DATA = "knowledgeDetailData";

    public static final String ENGLISH_CHAPTER_JSON = "englishChapterJson";
    /**
     * The value "mEngDataFromSyncList" does not match the field name, so only this constant
     * retrieves it.
     */
    public static final String ENGLISH_DATA_LIST = "mEngDataFromSyncList";
    /**
     * Same "book_path" text as ENGLISH_BOOK_PATH.
     */
    public static final String mPath = "book_path";

    public static final String KNOWLEDGE_NUM = "knowledgeNum";


    /**
     * 知识用MMKV存储的标签
     */
    public static final String MMKV_FOUNDATION_CLOCK_BOOK_NAME = "FOUNDATION_CLOCK_BOOK_NAME";//存学霸单词表当前书本名称
    /**
     * Its value "clockBookId" is unrelated to MMKV_FOUNDATION_CLOCK_BOOK_NAME's text, so the two
     * are separate storage slots.
     */
    public static final String FOUNDATION_CLOCK_BOOK_NAME = "clockBookId";
    public static final String MMKV_STUDY_ROOM_KNOWLEDGE_NUM = "STUDY_ROOM_KNOWLEDGE_NUM";//存自学室当前章节的知识点数量
    public static final String MMKV_STUDY_ROOM_REPORT_BEAN = "STUDY_ROOM_REPORT_BEAN";//存自学室最后一次的bean
    public static final String MMKV_STUDY_ROOM_BOOK_NAME = "STUDY_ROOM_BOOK_NAME";//存自学室当前书的时候
    public static final String MMKV_STUDY_ROOM_UNIT_NAME = "STUDY_ROOM_UNIT_NAME";//存自学室当前单元的时候
    public static final String MMKV_STUDY_ROOM_CHAPTER_NAME = "STUDY_ROOM_CHAPTER_NAME";//存自学室当前章节的时候
    public static final String MMKV_STUDY_ROOM_CHAPTER_ID = "STUDY_ROOM_CHAPTER_ID";//存自学室当前章节id的时候

    //图谱调用自学室传的参数
    public static final String SELF_STUDY_ROOM_TASK_TYPE = "TASK_TYPE";//存自学室TASK_TYPE的的参数
    /**
     * These short upper-case keys are generic words; SELF_STUDY_ROOM_BOOK_NAME's "BOOK_NAME"
     * differs from the MMKV book-name key, which adds the STUDY_ROOM_ prefix.
     */
    public static final String SELF_STUDY_ROOM_SUBJECT_NAME = "SUBJECT_NAME";//存自学室SUBJECT_NAME的参数
    public static final String SELF_STUDY_ROOM_BOOK_NAME = "BOOK_NAME";//存自学室BOOK_NAME的参数
    public static final String SELF_STUDY_ROOM_FROM = "FROM";//存自学室FROM的参数
    public static final String SELF_STUDY_ROOM_UNIT_NAME_LIST = "UNIT_NAME_LIST";
    public static final String SELF_STUDY_ROOM_CHAPTER_NAME_LIST = "CHAPTER_NAME_LIST";
    /**
     * Non-final, unlike the other self-study keys, so its value can be reassigned at run time and
     * every later reader sees the change.
     */
    public static String SELF_STUDY_ROOM = "SELF_STUDY_ROOM";


    public static final String REVIEW_SYNC_BOOK_ID = "syncBookId";
    public static final String REVIEW_SYNC_BOOK_NAME = "syncBookName";
    /**
     * The value is "graphChapterId", not text built from the field name.
     */
    public static final String REVIEW_SYNC_CHAPTER_ID = "graphChapterId";
    /**
     * 同步预习后台的名称变化
     */
    public static final String REVIEW_SYNC_CHAPTER_NAME = "ChapterName";
    /**
     * Same "ModuleName" text as MODULE_NAME, so both address one slot.
     */
    public static final String REVIEW_SYNC_MODULE_NAME = "ModuleName";
    public static final String REVIEW_SYNC_TAG_FUNCTION = "tag_function";


    /**
     * task作业调用
     */
    public static final String SYNC_TASK_BOOK_NAME = "SYNC_TASK_BOOK_NAME";
    /**
     * The value of each SYNC_TASK_ and TASK_CLOCK_ key equals its field name, which keeps these
     * keys apart from the camelCase review keys above.
     */
    public static final String SYNC_TASK_CHAPTER_NAME = "SYNC_TASK_CHAPTER_NAME";
    public static final String SYNC_TASK_CHAPTER_ID = "SYNC_TASK_CHAPTER_ID";
    public static final String SYNC_TASK_MODULE_NAME = "SYNC_TASK_MODULE_NAME";
    public static final String SYNC_TASK_PREVIEW_BOOK_NAME = "SYNC_TASK_PREVIEW_BOOK_NAME";
    public static final String TASK_CLOCK_BOOK_NAME = "TASK_CLOCK_BOOK_NAME";
    public static final String TASK_CLOCK_CHAPTER_NAME = "TASK_CLOCK_CHAPTER_NAME";
    public static final String TASK_CLOCK_CHAPTER_ID = "TASK_CLOCK_CHAPTER_ID";
    public static final String TASK_CLOCK_MODULE_NAME = "TASK_CLOCK_MODULE_NAME";
    /**
     * taskid
     */
    public static final String TAG_TASK_NAME = "taskid";
    /**
     * Its value is "bookid" in lower case, which differs from BOOK_ID's "bookId" because keys are
     * case-sensitive.
     */
    public static final String TAG_SYNC_PREVIEW_BOOK_NAME = "bookid";
    public static final String SYNC_TASK_PREVIEW_CHAPTER_ID = "SYNC_TASK_PREVIEW_CHAPTER_ID";
    public static final String SYNC_TASK_PREVIEW_CHAPTER_NAME = "SYNC_TASK_PREVIEW_CHAPTER_NAME";
    public static final String SYNC_TASK_PREVIEW_MODULE_NAME = "SYNC_TASK_PREVIEW_MODULE_NAME";
    /**
     * 同步学习包名
     */
    public static final String SYNC_PACKAGE_NAME = "com.dortevio.synclearning";

    /**
     * 关于MMKV存放的key
     */
    public static final String MMKV_KEY_HAS_CATCH = "MMKV_KEY_HAS_CATCH";//判断是否已经获取过数据。 是否开启推送可学新课的免打扰模式。 False未开启。true 开启
    public static final String MMKV_KEY_LOCATION_CITY = "MMKV_KEY_LOCATION_CITY";//定位成功后存的市
    public static final String MMKV_KEY_LOCATION_PROVICE = "MMKV_KEY_LOCATION_PROVICE";//定位成功后存的省
    public static final String TAG_IS_FIRST_VISIT = "TAG_IS_FIRST_VISIT";//知识模块是否是首次访问。是，则提示一次

    public static final String TAG_SHOW_OR_DISMISS_LINE = "TAG_SHOW_OR_DISMISS_LINE";//是否展示苹果需要三线的
    /**
     * The flags are the strings "0" and "1", so a comparison needs the string, not the int 0 or 1;
     * "0" means show.
     */
    public static final String TAG_SHOW_LINE_VALUE = "0";//展示标记
    public static final String TAG_DISMISS_LINE_VALUE = "1";//隐藏标记


    public static final String CLEAR_MMKV_DATA = "CLEAR_MMKV_DATA";

    /**
     * Plain lower-case key "subject", separate from TAG_SUBJECT's "TAG_SUBJECT" and
     * TAG_SUBJECT_NAME's "subjectName".
     */
    public static final String SUBJECT = "subject";


    public static final String LEARN_PERIOD = "learnPeriod";

    public static final String LICENSE = "license";//图谱跳转大图需要传的LICENSE
    public static final String TIME_MILLIS = "time_millis";

    /**
     * The parentheses around the literal change nothing; this is an ordinary string constant.
     */
    public static final String TEST_TAG = ("zcl--test");
    /**
     * 中小学科类型
     */
    // 英语
    public static final int SUBJECT_ENG = 3;
    // 数学
    public static final int SUBJECT_MATH = 2;
    // 语文
    public static final int SUBJECT_CHN = 1;

    // 政治
    public static final int SUBJECT_POLITICS = 4;
    // 历史
    public static final int SUBJECT_HISTORY = 5;
    //地理
    public static final int SUBJECT_GEOGRAPHY = 6;
    //生物
    public static final int SUBJECT_BIOLOGY = 7;
    //物理
    public static final int SUBJECT_PHYSICS = 8;
    //化学
    public static final int SUBJECT_CHEMISTRY = 9;
    //道德与法治
    public static final int SUBJECT_MORAL_LAW = 32;
    /**
     * Subject codes in use: 1 Chinese, 2 math, 3 English, 4 to 9 as listed above, 10 science and
     * 25 history and society near the top of the class, 32 moral and law, and -1 for all subjects.
     */
    public static final int SUBJECT_ALL  = -1;
    /**
     * 知识点类型
     */
    public static final int KNOWLEDGE_MAIN_POINT = 1;
    /**
     * Knowledge types start at 1, so 0 is not one of them.
     */
    public static final int KNOWLEDGE_MAIN_ERROR = 2;
    public static final int KNOWLEDGE_MAIN_LAST = 3;

    /**
     * 入口参数标签
     */
    public static final String TAG_TOPICPARAM_TYPE = "TopicParamBean";

    /**
     * 知识模式
     */
    public static final int STANDARD_MODE = 0;//标准模式
    /**
     * Mode codes start at 0, unlike the knowledge types, which start at 1.
     */
    public static final int HIERARCHY_MODE = 1;//总分模式

    /**
     * 自习室跳转到小题参数
     */
    public static final String TAG_JUMP_MAP_PARAMS = "hashmapparams";
    public static final String TAG_JUMP_PRODUCT_MANUALS = "product_manuals";//跳转产品说明
    public static final String TAG_JUMP_PRODUCT_MANUALS_BOOK_ID = "product_manuals_bookid";
    public static final String TAG_JUMP_PRODUCT_MANUALS_BOOK_DOWNLOAD = "product_manuals_book_downloaded";
    public static final String TAG_hasYzLxtFlag = "hasYzLxtFlag";
    /**
     * Same "ModuleName" text as REVIEW_SYNC_MODULE_NAME.
     */
    public static final String MODULE_NAME = "ModuleName";

    public static final String TAG_SELECT_POSITION = "TAG_select_position";//学习记录界面选择的哪个科目

    /**
     * 对应的英才的activity
     */
    public static final String SUBJECT_CHN_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeChineseActivity";
    /**
     * Fully qualified activity class names kept as strings, so a renamed or moved class is not
     * caught at compile time.
     */
    public static final String SUBJECT_MATH_ACTIVITY = "com.dortevio.knowledge.mvvm.view.KnowledgeMathActivity";
    public static final String SUBJECT_ENG_ACTIVITY = "com.dortevio.knowledge.mvvm.view.KnowledgeEnglishActivity";
    public static final String SUBJECT_POLITICS_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgePoliticsActivity";
    public static final String SUBJECT_HISTORY_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeHistoryActivity";
    public static final String SUBJECT_GEOGRAPHY_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeGeographyActivity";
    public static final String SUBJECT_BIOLOGY_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeBiologyActivity";
    public static final String SUBJECT_PHYSICS_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgePhysicsActivity";
    public static final String SUBJECT_CHEMISTRY_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeChemistryActivity";

    /**
     * The high-school Chinese entry lives in com.dortevio.knowledge, outside mvvm.view, unlike
     * every other activity listed here.
     */
    public static final String SUBJECT_CHN_HIGH_ACTIVITY = "com.dortevio.knowledge.Knowledge_Chinese";
    /**
     * In the high-school set, chemistry, biology and physics point to classes whose names end in
     * Old, while math and English use MidKnowledge names.
     */
    public static final String SUBJECT_MATH_HIGH_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeMathActivity";
    public static final String SUBJECT_ENG_HIGH_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeEnglishActivity";
    public static final String SUBJECT_CHEMISTRY_HIGH_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeChemistryActivityOld";
    public static final String SUBJECT_BIOLOGY_HIGH_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgeBiologyActivityOld";
    public static final String SUBJECT_PHYSICS_HIGH_ACTIVITY = "com.dortevio.knowledge.mvvm.view.MidKnowledgePhysicsActivityOld";


    /**
     * 图谱的map的缓存数据
     */
    public static final String TAG_CATALOG_LIST = "catalogList";


    /**
     * 学习路径
     */
    public static final String STUDY_PATH_MAP_ID = "STUDY_PATH_MAP_ID";
    /**
     * Study-path keys for map, chapter and knowledge ids; each value equals its field name.
     */
    public static final String STUDY_PATH_CHAPTER_ID = "STUDY_PATH_CHAPTER_ID";
    public static final String STUDY_PATH_KNOWLEDGE_ID = "STUDY_PATH_KNOWLEDGE_ID";

    public static final String LAST_STUDY_PATH = "LAST_STUDY_PATH";
    public static final String TAG_SUBJECT_NAME = "subjectName";
    /**
     * Chinese counterpart of ENGLISH_CHAPTER_JSON; the two keys differ only in the subject word.
     */
    public static final String CHINESE_CHAPTER_JSON = "chineseChapterJson";
    public static final String TAG_CHOOSE_BOOK = "chooseBookIfNeed";
    public static final String TAG_LIMIT_TYPE = "limitType";

    /**
     * 获取页码消息码
     */
    public static final String SETTINGS_BOOK_PATH = "SETTINGS_BOOK_PATH";
    public static final String SETTINGS_BOOK_NAME = "SETTINGS_BOOK_NAME";
    public static final String SETTINGS_TUTORIAL_ID = "SETTINGS_TUTORIAL_ID";

    /**
     * 知识构图合集类型
     **/
    public static Map<String, String> Knowledge_Id_Name_Map;

    /**
     * 重点与易错（语文小初中）节点颜色标签
     */
    public static final int KNOWLEDGE_STATE_YELLOW = 2;
    /**
     * The colour states are not declared in value order: gray 0, red 1, yellow 2, green 3.
     */
    public static final int KNOWLEDGE_STATE_RED = 1;
    public static final int KNOWLEDGE_STATE_GRAY = 0;
    public static final int KNOWLEDGE_STATE_GREEN = 3;

    /**
     * 数学中高考的意义修改
     */
    public static final String TAG_SUBJECT = "TAG_SUBJECT";
    /**
     * Two recite actions; the middle-school one extends the first with a _middle_school suffix, so
     * a filter for one does not match the other.
     */
    public static final String ACTION_EN_RECITE = "com.dortevio.recite.action.en_sync_recite";
    public static final String ACTION_EN_RECITE_MIDDLE = "com.dortevio.recite.action.en_sync_recite_middle_school";
    //自习室开启过后的逻辑修改，不重启二次启动
    public static final String TAG_BACKGROUND_MUSIC_STATE = "TAG_BACKGROUND_MUSIC_STATE";


}
