/*
 * Holds the server endpoint strings for a knowledge-learning client, with most endpoints paired to
 * a short tag string in a companion constant. Most values are paths relative to a base address,
 * such as auth/login. Three values are full URLs that carry their own scheme and host. The class
 * has no behaviour or state: every member is a public static final String, fixed at class load and
 * shared by all users. Some paths appear under more than one constant, and some tag values repeat,
 * so a path or a tag alone does not always identify one constant.
 */
package com.dortevio.knowledge.network;

/**
 * Only constants live here and nothing needs an instance; members are read statically, as in
 * NetWorkConstants.GET_LICENSE.
 */
public class NetWorkConstants {

    /** 鉴权 **/
    public static final String GET_LICENSE = "auth/login";
    /**
     * The tag is a separate string from the path: auth/login pairs with tag login, the path's last
     * segment. Many tags below follow this last-segment pattern, but several do not, so derive
     * neither from the other.
     */
    public static final String GET_LICENSE_TAG = "login";

    /** 获取教材版本 **/
    public static final String GET_BOOK_EDITION = "choice/getBookEdition";
    public static final String GET_BOOK_EDITION_TAG = "getBookEdition";
    /**
     * Same choice/ group as GET_BOOK_EDITION with a V2 suffix; no companion tag constant is
     * declared for it.
     */
    public static final String GET_BOOK_EDITION_V2 = "choice/getBookEditionV2";
    /** 获取机型鉴权码 **/
    public static final String AUTHORIZE_VERIFY = "auth/verify";
    public static final String AUTHORIZE_VERIFY_TAG = "verify";

    /** 获取教材信息 **/
    public static final String GET_BOOK_INFO = "choice/getBookNameByEdition";
    public static final String GET_BOOK_INFO_TAG = "getBookNameByEdition";

    /** 新概念获取课程ID **/
    public static final String GET_NEW_CONCEPT_COURSE_IDS = "newConcept/getLessonId";
    /**
     * The tag getNewConceptCourseIds does not match the path's last segment, getLessonId.
     */
    public static final String GET_NEW_CONCEPT_COURSE_IDS_TAG = "getNewConceptCourseIds";

    /** 定位 **/
    public static final String GET_LOCATION_LABEL = "knowLocalize/getLocationLabel";
    public static final String GET_LOCATION_LABEL_TAG = "getLocationLabel";

    /** 生成用户ID **/
    public static final String GENERATE_USER_ID = "auth/generateUserId";
    public static final String GENERATE_USER_ID_TAG = "generateUserId";

    /** 获取版本配置项 **/
    public static final String GET_CONFIG_ITEM = "auth/isVideoRemoveLogo";
    /**
     * Path and tag both end in isVideoRemoveLogo, although the constant is named as a generic
     * config item.
     */
    public static final String GET_CONFIG_ITEM_TAG = "isVideoRemoveLogo";

    /** 获取高中教材版本 **/
    public static final String GET_HIGH_BOOK_EDITION = "auth/getHighSchoolBookEditionList";
    /** 获取高中教材信息 **/
    public static final String GET_HIGH_BOOK_INFO = "auth/getHighSchoolBookInfo";




    /**
     * The path ends in getKnowledgeDetailMenu, while the constant and its tag say DetailList.
     */
    public static final String getKnowledgeDetailList = "knowledgeinfo/getKnowledgeDetailMenu";
    public static final String getKnowledgeDetailList_tag = "getKnowledgeDetailList";

    public static final String getKnowledgeMedia = "knowledgeinfo/getKnowledgeMedia";
    public static final String getKnowledgeMedia_tag = "getKnowledgeMedia";

    /**
     * Same path as getKnowledgeMedia above; only the tag differs, so both constants reach one
     * endpoint and only their tags tell the two requests apart.
     */
    public static final String getKnowledgeCartoonMedia = "knowledgeinfo/getKnowledgeMedia";
    public static final String getKnowledgeCartoonMedia_tag = "getKnowledgeCartoonMedia";

    public static final String getStudyQuestion = "knowledgequestion/getStudyQuestion";
    public static final String getStudyQuestion_tag = "getStudyQuestion";

    public static final String getKnowledgeExamQuestionNum = "knowledgequestion/getKnowledgeExamQuestionNum";
    /**
     * This tag holds getKnowledgeExamQuestionNum, the same string as
     * getKnowledgeExamQuestionNum_tag below, so comparing the two with equals gives true.
     */
    public static final String getcityinformation_tag = "getKnowledgeExamQuestionNum";

    /**
     * A complete http URL that already ends in a query string with three parameters, so it is used
     * as it stands rather than joined to a base address. Any extra parameter must be appended with
     * an ampersand, not a question mark.
     */
    public static final String getCityInformation = "http://data.user.edu-platform.example/data/data/area/query_area_list.json?rand=ed99076f-eff1-481c-8907-0a4562c13fe8&client_key=YOUR_CLIENT_KEY&sign=YOUR_SIGN";


    /**
     * Tag for getKnowledgeExamQuestionNum; its value is identical to getcityinformation_tag above.
     */
    public static final String getKnowledgeExamQuestionNum_tag = "getKnowledgeExamQuestionNum";

    /**
     * The path ends in getKnowledgeHasBasicExampleAndFrequency, and the tag is the shorter
     * getKnowledgeHasQuestion.
     */
    public static final String getKnowledgeHasQuestion = "knowledgeinfo/getKnowledgeHasBasicExampleAndFrequency";
    public static final String getKnowledgeHasQuestion_tag = "getKnowledgeHasQuestion";

    public static final String getKnowledgeExaminationPlaceMenu = "knowledgeinfo/getKnowledgeExaminationPlaceMenu";
    public static final String getKnowledgeExaminationPlaceMenu_tag = "getKnowledgeExaminationPlaceMenu";

    public static final String getKnowledgePractiseDetailMenu = "knowledgeinfo/getKnowledgePractiseDetailMenu";
    /**
     * The tag value is getKnowledgeDetailList, equal to getKnowledgeDetailList_tag, even though
     * the two paths differ (getKnowledgePractiseDetailMenu versus getKnowledgeDetailMenu).
     */
    public static final String getKnowledgePractiseDetailMenu_tag = "getKnowledgeDetailList";

    public static final String getKnowledgeSummary = "knowledgeinfo/getKnowledgeSummary";
    public static final String getKnowledgeSummary_tag = "getKnowledgeSummary";

    //获取推荐的微课视频(10个)
    public static final String getTenVideoPlayUrlByKnowId = "svc/famouseCource/getTenVideoPlayUrlByKnowId";
    /**
     * Belongs to the svc/ group together with getTopic, getTopic_exam and getPaperByBookId, unlike
     * the knowledgeinfo/ paths above.
     */
    public static final String getTenVideoPlayUrlByKnowId_tag = "getTenVideoPlayUrlByKnowId";


    /* 获取题目url */
    public static final String getTopic = "svc/famouseCource/getQuestionByIdsForNew";
    /*获取试卷中的这些题目*/
    public static final String getTopic_exam = "svc/famouseCource/getQuestionByIdsForAiStudy";

    /**
     * The only tag declared next to both getTopic and getTopic_exam; neither of those two paths
     * has a tag of its own.
     */
    public static final String getTopic_tag = "getTopic";


    // 数据信息
    public static final String getModuleDataById = "userBookKnowledge/getModuleDataById";
    /**
     * Prefixed with the controller segment and an underscore, while getQuestionForTest_tag just
     * below is bare, so tags follow no single naming rule.
     */
    public static final String getModuleDataById_tag = "userBookKnowledge_getModuleDataById";
    // 小题信息
    public static final String getQuestionForTest = "userBookKnowledge/getQuestionForTest";
    public static final String getQuestionForTest_tag = "getQuestionForTest";
    // 提交试卷信息
    public static final String submitTestPaperQuestion = "userquestionrecord/submitTestPaperQuestion";
    public static final String submitTestPaperQuestion_tag = "userquestionrecord_submitTestPaperQuestion";
    // 获取知识点信息
    public static final String getKnowledgeByBookId = "userBookKnowledge/getKnowledgeByBookId";
    public static final String getKnowledgeByBookId_tag = "getKnowledgeByBookId";
    // 获取本节课的知识点
    public static final String getKnowlegdeListForTest = "userBookKnowledge/getKnowlegdeListForTest";
    public static final String getKnowlegdeListForTest_tag = "getKnowlegdeListForTest";
    // 更新知识点信息
    public static final String updateKnowlegdeState = "userknowledge/updateKnowlegdeState";
    /**
     * The path starts with userknowledge in lower case, a different segment from
     * userBookKnowledge; the path must match the case exactly.
     */
    public static final String updateKnowlegdeState_tag = "updateKnowlegdeState";

    // 提交用户做题的列表
    public static final String submitKnowledgeModuleQuestion = "userquestionrecord/submitKnowledgeModuleQuestion";
    /**
     * Prefixed tag, as are the clear and updateUserBookInfo tags that follow.
     */
    public static final String submitKnowledgeModuleQuestion_tag = "userquestionrecord_submitKnowledgeModuleQuestion";
    // 清理用户做题列表
    public static final String clearUserModuleQuestion = "userquestionrecord/clearUserModuleQuestion";
    public static final String clearUserModuleQuestion_tag = "userquestionrecord_clearUserModuleQuestion";
    // 更新用户教材信息
    public static final String updateUserBookInfo = "userBook/updateUserBookInfo";
    public static final String updateUserBookInfo_tag = "userBook_updateUserBookInfo";
    // 根据课程ID获取模块信息
    public static final String getModuleInfoByLessonId = "bookKnowledgeModule/getModuleInfoByLessonId";
    public static final String getModuleInfoByLessonId_tag = "bookKnowledgeModule_getModuleInfoByLessonId";
    // 根据教材ID获取课程ID
    public static final String getLessonIdByBookId = "bookKnowledgeModule/getLessonIdByBookId";
    public static final String getLessonIdByBookId_tag = "bookKnowledgeModule_getLessonIdByBookId";

    // 根据知识点ID获取菜单
    public static final String getMenuByKnowledgeId = "knowledgeinfo/getMenuByKnowledgeId";
    /**
     * Uses the knowledgeinfo/ segment; a method with the same last segment under
     * userKnowledgeCollect/ appears at getKnowledgeSaveInfo, and only the first segment separates
     * them.
     */
    public static final String getMenuByKnowledgeId_tag = "getMenuByKnowledgeId";
    // 根据知识点名称获取知识点信息
    public static final String getKnowledgeInfoByName = "knowledgeinfo/getKnowledgeInfoByName";
    public static final String getKnowledgeInfoByName_tag = "getKnowledgeInfoByName";

    // 根据教材ID获取试卷
    public static final String getPaperByBookId = "svc/personalizedReview/getPaperByBookId";
    /**
     * The tag joins the middle segment personalizedReview to the method name and drops the svc
     * prefix.
     */
    public static final String getPaperByBookId_tag = "personalizedReview_getPaperByBookId";


    /***************************************************用户知识点信息********************************************************/
    // 获取已有教材目录信息
    public static final String getUserBookDataInfo = "userknowledge/getUserBookCataInfo";
    /**
     * The path ends in getUserBookCataInfo, while the constant and its tag use DataInfo.
     */
    public static final String getUserBookDataInfo_tag = "getUserBookDataInfo";
    // 获取用户的主要知识点信息
    public static final String getMainKnowledgeData = "userknowledge/getUserBookCataPartKnowledgeInfo";
    public static final String getMainKnowledgeData_tag = "getMainKnowledgeData";

    //分页获取用户的主要知识点信息
    public static final String getPageMainKnowledgeData = "userknowledge/getPageUserBookCataPartKnowledgeInfo";
    /**
     * Second paging path, differing only by a trailing 1; it has no tag of its own, and
     * getPageMainKnowledgeData_tag below is the only nearby tag.
     */
    public static final String getPageMainKnowledgeData1 = "userknowledge/getPageUserBookCataPartKnowledgeInfo1";
    public static final String getPageMainKnowledgeData_tag = "getPageMainKnowledgeData";
    // 获取用户的大纲中未讲解部分信息
    public static final String getUserBookOutPartDataInfo = "userknowledge/getUserBookCataOutPartChapterKnowledge";
    public static final String getUserBookOutPartDataInfo_tag = "getUserBookOutPartDataInfo";
    // 根据知识点ID获取知识点信息
    public static final String getUserBookCataKnowledgeInfo = "userknowledge/getUserBookCataKnowledgeInfo";
    public static final String getUserBookCataKnowledgeInfo_tag = "getUserBookCataKnowledgeInfo";
    // 获取用户的下位知识点信息
    public static final String getLowKnowledgeData = "knowledgecontainrelation/getMetaKnowledgeInfo";
    /**
     * The path lives under knowledgecontainrelation/, not userknowledge/, despite the block
     * heading, and ends in getMetaKnowledgeInfo rather than the constant's name.
     */
    public static final String getLowKnowledgeData_tag = "getLowKnowledgeData";

    // 获取用户检测结果
    public static final String gettestresultdata = "userknowledge/getUserCheckResult";
    /**
     * Lower-case constant name; the path ends in getUserCheckResult.
     */
    public static final String gettestresultdata_tag = "gettestresultdata";

    // 获取知识点学习信息
    public static final String getUserKnowledgeState = "userknowledge/getUserKnowlegdeState";
    public static final String getUserKnowledgeState_tag = "getUserKnowledgeState";
    // 修改讲解部分知识点状态信息
    public static final String updateKnowledgePartState = "userknowledge/updateKnowledgePartState";
    public static final String updateKnowledgePartState_tag = "updateKnowledgePartState";


    // 获取检测报告链接
    public static final String getCheckReportData = "userknowledge/getCheckReportUrl";
    /**
     * The path returns a report URL (getCheckReportUrl); the tag still says Data.
     */
    public static final String getCheckReportData_tag = "getCheckReportData";

    // 获取用户的最短路径信息
    public static final String getUserShortPathInfo = "userknowledge/getUserBookOptimalPathKnowledgeInfo";
    /**
     * The first of three learning-path endpoints, using OptimalPath; V2 follows, and the New
     * variant switches to a StudyPath path.
     */
    public static final String getUserShortPathInfo_tag = "getUserShortPathInfo";
    //获取用户的最短路径信息V2
    public static final String getUserShortPathInfoV2 = "userknowledge/getUserBookOptimalPathKnowledgeInfoV2";
    public static final String getUserShortPathInfoV2_tag = "getUserShortPathInfoV2";
    //新的读取学习路径
    public static final String getUserShortPathInfoNew = "userknowledge/getUserBookStudyPathKnowledgeInfo";
    /**
     * Same path as getLearningGuideInfo further down; only the tag differs between the two.
     */
    public static final String getUserShortPathInfoNew_tag = "getUserShortPathInfoNew";

    // 获取用户智能学习地图&知识点关系信息
    public static final String getUserKnowledgeResRelation = "userknowledge/getUserKnowledgeResRelation";
    public static final String getUserKnowledgeResRelation_tag = "getUserKnowledgeResRelation";
    /**
     * The V2 variant has no tag constant, unlike V1 above and V3 below.
     */
    public static final String getUserKnowledgeResRelationV2 = "userknowledge/getUserKnowledgeResRelationV2";
    // 获取用户智能学习地图&知识点关系信息(V3版本)
    public static final String getUserKnowledgeResRelationV3 = "userknowledge/getUserKnowledgeResRelationV3";
    public static final String getUserKnowledgeResRelationV3_tag = "getUserKnowledgeResRelationV3";
    // 获取用户学习面板的分析信息
    public static final String getUserKnowledgeAnalysis = "userknowledge/getUserKnowledgeAnalysis";
    public static final String getUserKnowledgeAnalysis_tag = "getUserKnowledgeAnalysis";

    // 根据课程ID获取专项练习题数据
    public static final String getSpecialQuestionByLessonId = "userBookKnowledge/getSpecialQuestionByLessonId";
    public static final String getSpecialQuestionByLessonId_tag = "getSpecialQuestionByLessonId";
    /**
     * Special-question endpoints come in four versions, V1 to V4, each with a tag naming its
     * version, so the tag shows which version a request used.
     */
    public static final String getSpecialQuestionByLessonIdV2 = "userBookKnowledge/getSpecialQuestionByLessonIdV2";
    public static final String getSpecialQuestionByLessonIdV2_tag = "getSpecialQuestionByLessonIdV2";

    public static final String getSpecialQuestionByLessonIdV3 = "userBookKnowledge/getSpecialQuestionByLessonIdV3";
    public static final String getSpecialQuestionByLessonIdV3_tag = "getSpecialQuestionByLessonIdV3";

    public static final String getSpecialQuestionByLessonIdV4 = "userBookKnowledge/getSpecialQuestionByLessonIdV4";
    public static final String getSpecialQuestionByLessonIdV4_tag = "getSpecialQuestionByLessonIdV4";
    // 根据知识点ID获取题目
    public static final String getYaZhouQuestionByKnowId = "userBookKnowledge/getYaZhouQuestionByKnowId";
    /**
     * Path and tag both keep the YaZhou segment as written.
     */
    public static final String getYaZhouQuestionByKnowId_tag = "getYaZhouQuestionByKnowId";
    // 根据知识点ID获取视频标志
    public static final String getvideoFlagByKnowId = "userBookKnowledge/getvideoFlagByKnowId";
    public static final String getvideoFlagByKnowId_tag = "getvideoFlagByKnowId";
    // 提交用户题目
    public static final String submitUserQuestion = "userquestionrecord/submitUserQuestion";
    public static final String submitUserQuestion_tag = "submitUserQuestion";
    // 提交XL用户题目
    public static final String submitXLUserQuestion = "userquestionrecord/submitXLUserQuestion";
    /**
     * Same controller as submitUserQuestion, with an XL prefix on the method segment.
     */
    public static final String submitXLUserQuestion_tag = "submitXLUserQuestion";

    /**
     * A complete https URL on a separate host whose path ends in getCommonAdvertisingList; the
     * constant name says summarize, and the tag is the last segment.
     */
    public static final String GET_SUMMARIZE_URL = "https://resource.learning-portal.example/ures/advertising/getCommonAdvertisingList";
    public static final String GET_SUMMARIZE_URL_TAG = "getCommonAdvertisingList";

    // 获取通用广告
    public static final String getCommonAdvertising = "https://resource.learning-portal.example/ures/advertising/getCommonAdvertising";
    /**
     * Same host and directory as GET_SUMMARIZE_URL, differing only by the List suffix; it is also
     * used as it stands.
     */
    public static final String getCommonAdvertising_tag = "getCommonAdvertising";

    /***************************************************演示模式********************************************************/
    public static final String resetDemoModeData = "demonstration/resizeDemonstration";
    /**
     * The path segment is resizeDemonstration, while the constant and its tag say
     * resetDemoModeData.
     */
    public static final String resetDemoModeData_tag = "resetDemoModeData";


    //根据教材名称获取教材信息
    public static final String getBookIdData = "tutorial/getBookInfoByName";
    /**
     * The tag getBookInfoByName matches the path's last segment, not the constant name.
     */
    public static final String getBookIdData_tag = "getBookInfoByName";

    //根据章节名字获取章节id
    public static final String getChapterIdByChapterName = "tutorial/getChapterIdByChapterName";
    public static final String getChapterIdByChapterName_tag = "getChapterIdByChapterName";


    //获取ShowIcon视频播放标志
    public static final String getShowIconSwitch = "preciseLearning/getShowIconSwitch";
    /**
     * Grouped under preciseLearning/, like getDiagnosisResultReportUrl below.
     */
    public static final String getShowIconSwitch_tag = "getShowIconSwitch";

    //同步试卷测试结果
    public static final String syncToPreciseLearning = "userTestPaperdRcord/updateTestPaperResult";
    /**
     * The path is userTestPaperdRcord/updateTestPaperResult and the tag is bare, while the next
     * three tags in this controller carry the userTestPaperdRcord_ prefix.
     */
    public static final String syncToPreciseLearning_tag = "updateTestPaperResult";
    //同步用户个性化检测结果
    public static final String insertPersonalizedTestResult = "userTestPaperdRcord/insertPersonalizedTestResult";
    public static final String insertPersonalizedTestResult_tag = "userTestPaperdRcord_insertPersonalizedTestResult";
    //获取个性化检测结果
    public static final String getQueryPersonalizedTestResult = "userTestPaperdRcord/queryPersonalizedTestResult";
    public static final String getQueryPersonalizedTestResult_tag = "userTestPaperdRcord_queryPersonalizedTestResult";
    //获取试卷测试结果
    public static final String getQueryTestPaperResult = "userTestPaperdRcord/queryTestPaperResult";
    public static final String getQueryTestPaperResult_tag = "userTestPaperdRcord_queryTestPaperResult";

    /**
     * The tag is declared before the path constant it pairs with.
     */
    public static final String getQueryDiagnoseResultByPaperId_tag = "userTestPaperdRcord_queryDiagnoseResultByPaperId";
    //根据诊断报告id  获取诊断报告内容
    public static final String getQueryDiagnoseResultByPaperId = "userTestPaperdRcord/queryDiagnoseResultByPaperId";
    /**
     * Under preciseLearning/, not userTestPaperdRcord/, despite sitting beside the diagnosis
     * query.
     */
    public static final String getDiagnosisResultReportUrl = "preciseLearning/getDiagnosisResultReportUrl";
    public static final String getDiagnosisResultReportUrl_tag = "getDiagnosisResultReportUrl";

    //    讲解部分跳转到知识点的判断
    public static final String jumpKnowledgePart = "userknowledge/jumpKnowledgePart";
    /**
     * The tag matches the path's last segment.
     */
    public static final String jumpKnowledgePart_tag = "jumpKnowledgePart";

    //获取教材章节基础信息
    public static final String getBookChapterBaseInfo = "userknowledge/getBookChapterBaseInfo";
    public static final String getBookChapterBaseInfo_tag = "getBookChapterBaseInfo";
    //获取学习引导
    public static final String getLearningGuideInfo = "userknowledge/getUserBookStudyPathKnowledgeInfo";
    /**
     * Same path as getUserShortPathInfoNew; the two are told apart only by their tags.
     */
    public static final String getLearningGuideInfo_tag = "getLearningGuideInfo";

    //获取知识点关系
    public static final String getBookChapterMetaKnowledgeInfo = "knowledgecontainrelation/getBookChapterMetaKnowledgeInfo";
    /**
     * A book-chapter variant in the same knowledgecontainrelation/ controller as
     * getLowKnowledgeData.
     */
    public static final String getBookChapterMetaKnowledgeInfo_tag = "getBookChapterMetaKnowledgeInfo";
    //知识点收藏接口
    public static final String saveKnowledgeInfo = "userKnowledgeCollect/save";
    public static final String saveKnowledgeInfo_tag = "saveKnowledgeInfo";
    //获取知识点收藏菜单
    public static final String getKnowledgeSaveInfo = "userKnowledgeCollect/getMenuByKnowledgeId";
    /**
     * userKnowledgeCollect/getMenuByKnowledgeId; compare knowledgeinfo/getMenuByKnowledgeId
     * earlier.
     */
    public static final String getKnowledgeSaveInfo_tag = "getKnowledgeSaveInfo";
    //删除收藏的知识点
    public static final String deleteKnowledgeSave = "userKnowledgeCollect/delete";
    /**
     * Save, delete and cancel are three separate collect endpoints (save, delete, cancel), each
     * with its own tag.
     */
    public static final String deleteKnowledgeSave_tag = "deleteKnowledgeSave";
    //获取知识点收藏列表
    public static final String getKnowledgeCollectList = "userKnowledgeCollect/list";
    public static final String getKnowledgeCollectList_tag = "getKnowledgeCollectList";

    //清空用户的知识点信息
    public static final String clearUserBookKnowledgeInfo = "userknowledge/clearUserBookKnowledgeInfo";
    /**
     * Clears book knowledge data under userknowledge/, separate from clearUserModuleQuestion under
     * userquestionrecord/.
     */
    public static final String clearUserBookKnowledgeInfo_tag = "clearUserBookKnowledgeInfo";

    //取消知识点收藏
    public static final String cancelKnowledgeInfo = "userKnowledgeCollect/cancel";
    public static final String cancelKnowledgeInfo_tag = "cancelKnowledgeInfo";

    //获取知识点搜索学科
    public static final String getKnowledgeSearchSubject = "knowledgeinfo/getKnowledgeSearchSubject";
    public static final String getKnowledgeSearchSubject_tag = "getKnowledgeSearchSubject";

    //知识点搜索接口
    public static final String searchKnowledgeByText = "search/searchKnowledgeByText";
    /**
     * Under search/, the only path in that controller.
     */
    public static final String searchKnowledgeByText_tag = "searchKnowledgeByText";

    //英语语法列表
    public static final String getEnglishGrammarList = "englishGrammar/getGrammarList";
    public static final String getEnglishGrammarList_tag = "getEnglishGrammarList";
    //英语语法练习
    public static final String getEnglishGrammarExercises = "englishGrammar/queryEnglishExercises";
    /**
     * The path ends in queryEnglishExercises, while the constant and its tag say
     * getEnglishGrammarExercises.
     */
    public static final String getEnglishGrammarExercises_tag = "getEnglishGrammarExercises";
    //英语语法学习状态
    public static final String getEnglishGrammarState = "englishGrammar/getUserKnowledge";
    public static final String getEnglishGrammarState_tag = "getEnglishGrammarState";
    //英语单词列表
    public static final String getEnglishWordList = "englishGrammar/getWordList";
    public static final String getEnglishWordList_tag = "getEnglishWordList";
    //英语语法搜索
    public static final String getSearchEnglishGrammar = "englishGrammar/queryEnglishKnowledge";
    /**
     * The path ends in queryEnglishKnowledge, and the tag names it a grammar search.
     */
    public static final String getSearchEnglishGrammar_tag = "getSearchEnglishGrammar";

    //获取章节知识点状态列表
    public static final String getRoomExamData = "studyRoom/getChapterKnowStateList";
    /**
     * The tag getChapterKnowStateList matches the path, not the constant name getRoomExamData.
     */
    public static final String getRoomExamData_tag = "getChapterKnowStateList";

    //知识点目录
    public static final String getPhaseKnowledgeDir = "knowledgeinfo/getKnowledgeCatalogV2";
    /**
     * The path ends in getKnowledgeCatalogV2 although neither the constant nor the tag carries a
     * version.
     */
    public static final String getPhaseKnowledgeDir_tag = "getPhaseKnowledgeDir";
    //根据学段获取对应的知识点
    public static final String getPhaseKnowledgeData = "knowledgeinfo/getKnowledgeByPhase";
    /**
     * The path ends in getKnowledgeByPhase; the tag follows the constant name.
     */
    public static final String getPhaseKnowledgeData_tag = "getPhaseKnowledgeData";
    //根据父ID获取知识点
    public static final String getPhaseKnowledgeDirKnowledge = "knowledgeinfo/getKnowledgeByPId";
    /**
     * The path ends in getKnowledgeByPId, the lookup by parent ID.
     */
    public static final String getPhaseKnowledgeDirKnowledge_tag = "getPhaseKnowledgeDirKnowledge";
}
