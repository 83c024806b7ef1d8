/*
 * Holds the mistake-note server's base address, the full address of every endpoint as static
 * strings, and a few global switches. buildUrls derives every API_ and url_ field from DOMAIN_HOST
 * plus the shared mistakesCollection path, so all of them change whenever updateUrl picks a new
 * host. Class initialisation first builds the formal defaults and then asks ApplicationHolder to
 * read the saved configuration. Callers should therefore read these fields when they make a
 * request rather than keep copies.
 */
package com.dortevio.mistakenote.constant;

import android.text.TextUtils;

import com.dortevio.baselib.TestConstantUtil;

/**
 * 错题本服务器的地址与公共设置。地址都在 DOMAIN_HOST 下，DOMAIN_HOST 取自 /sdcard/mistakenote.cfg 的 host
 * （见 ApplicationHolder.readConfigAndSetting → updateUrl），没有时正式环境为 https://resource.example，
 * 测试环境（is_test_env=true）为 https://resource-test.example。
 */
public class Resource {

    private static final String FORMAL_HOST = "https://resource.example";
    private static final String TEST_HOST = "https://resource-test.example";
    /**
     * Path segment shared by every endpoint; its leading slash relies on DOMAIN_HOST having no
     * trailing slash.
     */
    private static final String MISTAKES_COLLECTION = "/ures/mistakesCollection/";

    /** 是否输出网络日志 */
    public static boolean mIsShowLog = false;
    /** 是否显示相似题 */
    public static boolean mIsShowSimilarity = false;
    /** 启动时屏幕的 density */
    public static float mOriginalDensity = 1.0f;

    /** 签名用的客户端 key 与密钥（占位值，正式值由发布配置给出） */
    public static final String client_key_value = "YOUR_CLIENT_KEY";
    public static final String secret_key_value = "YOUR_SECRET_KEY";

    /**
     * Starts as the formal host; updateUrl replaces it, and the endpoint fields stay stale until
     * buildUrls runs again.
     */
    public static String DOMAIN_HOST = FORMAL_HOST;

    /** 错题列表 */
    public static String API_GET_WRONG_TOPIC_LIST;
    /** 删除错题 */
    public static String API_DELETE_WRONG_TOPIC;
    /** 修改错题 */
    public static String API_UPDATE_WRONG_TOPIC;
    /** 取文件上传参数 */
    public static String API_GET_UPLOAD_MSG;
    /** 按条件取错题记录 */
    public static String API_GET_QUESTION_RECORD_BY_CONDITIONS;
    /** 按题目 code 取错题 */
    public static String API_GET_QUESTION_INFO_BY_CODES;
    /** 上传本地错题 */
    public static String API_UPLOAD_OFFLINE_QUESTIONS;
    /** 上传在线错题 */
    public static String API_UPLOAD_ONLINE_WRONG_QUESTIONS;
    /** 打印记录列表 */
    public static String API_GET_PRINT_RECORD;
    /** 删除打印记录 */
    public static String API_DELETE_PRINT_RECORD;
    /** 错题本介绍 */
    public static String API_GET_MISTAKENOTE_INTRO;
    /** 上传一张图片（擦除、处理后的图片地址） */
    public static String API_UPLOAD_IMAGE;
    /** 上传多张图片（Base64） */
    public static String API_UPLOAD_IMAGES;
    /** 组卷并生成 PDF */
    public static String API_UPLOAD_WRONG_QUESTIONS_AND_GENERATE_PDF_NEW;
    /** 生字本生成 PDF */
    public static String API_UPLOAD_NEW_WORD_AND_GENERATE_PDF_NEW;
    /** 生字本打印记录 */
    public static String API_GET_NEW_WORD_RECORD;
    /** 删除生字本打印记录 */
    public static String API_DELETE_NEW_WORD_RECORD;
    /** 问答收藏的题目 */
    public static String API_ASK_GET_NEW_COLLECT_QUESTION;
    /** 删除问答收藏的题目 */
    public static String API_ASK_DELETE_NEW_COLLECT_QUESTION;
    /** 问答题目内容 */
    public static String API_ASK_GET_NEW_QUESTION_CONTENT;
    /** 问答开关 */
    public static String API_GET_ASK_SWITCH;
    /** 打印设置开关 */
    public static String API_GET_PRINT_SETTING_SWITCH;
    /** 相似题开关 */
    public static String API_GET_SIMILAR_TOPIC_SWITCH_V2;
    /** 上传错题记录 */
    public static String API_UPLOAD_WRONG_QUESTIONS_RECORDS;
    /** 按日期取错题（复习） */
    public static String API_GET_MISTAKELIST_LIMIT_BY_DATE;
    /** 复习统计 */
    public static String API_GET_REVIEW_DATA;
    /** 打印卷中的错题 */
    public static String API_GET_WRONG_TOPIC_LIST_BY_PRINT_ID;
    /** 上传重做结果 */
    public static String API_UPLOAD_WRONG_RESULT;
    /** 上传是否做对 */
    public static String API_UPLOAD_IS_RIGHT_RESULT;
    /** 修复异常数据 */
    public static String API_CORRECT_ABNORMAL_DATAS;
    /** 同步错题本 */
    public static String url_syncQuestions;

    static {
        // The fields are filled before readConfigAndSetting runs, so any endpoint read during that
        // call sees the formal defaults instead of null.
        buildUrls();
        // the setting is read before the first URL is used, whichever class comes first (a cold upload, a query)
        com.dortevio.mistakenote.ApplicationHolder.getInstance().readConfigAndSetting();
    }

    /**
     * @param isTest       是否测试环境
     * @param host         服务器地址，空时用正式/测试环境的默认地址
     * @param picBeaHost   图片服务器地址（本程序不用）
     * @param printDeep    打印浓度（本程序不用，热敏打印机浓度由 GTXPrinterMgr 决定）
     * @param showSimilarity 是否显示相似题
     */
    public static void updateUrl(boolean isTest, String host, String picBeaHost, int printDeep, boolean showSimilarity) {
        // An empty host picks the test or formal default; a given host has its surrounding
        // whitespace trimmed. picBeaHost and printDeep are ignored.
        String domain = TextUtils.isEmpty(host) ? (isTest ? TEST_HOST : FORMAL_HOST) : host.trim();
        // Trailing slashes are stripped so base never contains a double slash. Example: " srv/ "
        // becomes "srv", and base becomes "srv/ures/mistakesCollection/".
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        DOMAIN_HOST = domain;
        // Assigned before buildUrls, whose fields do not depend on it.
        mIsShowSimilarity = showSimilarity;
        // Rebuilds every endpoint from the new host; values already copied elsewhere keep the old
        // address.
        buildUrls();
    }

    /**
     * BaseAPI reads this on each response to decide whether to log the url, status and body.
     */
    public static void updateShowLogValue(boolean isShowLog) {
        mIsShowLog = isShowLog;
    }

    /**
     * Delegates to the shared TestConstantUtil.
     */
    public static String getProductName() {
        return TestConstantUtil.getProductName();
    }

    /**
     * Appends a fixed endpoint name to base for each field; a new endpoint needs both a field and
     * a line here.
     */
    private static void buildUrls() {
        String base = DOMAIN_HOST + MISTAKES_COLLECTION;

        // Example: with the formal default, this is the formal host followed by
        // /ures/mistakesCollection/getWrongTopicList.
        API_GET_WRONG_TOPIC_LIST = base + "getWrongTopicList";
        API_DELETE_WRONG_TOPIC = base + "deleteWrongTopic";
        API_UPDATE_WRONG_TOPIC = base + "updateWrongTopic";
        API_GET_UPLOAD_MSG = base + "getUploadMsg";
        API_GET_QUESTION_RECORD_BY_CONDITIONS = base + "getMistakeRecordByConditions";
        API_GET_QUESTION_INFO_BY_CODES = base + "getQuestionByCodesNew";
        API_UPLOAD_OFFLINE_QUESTIONS = base + "uploadQuestionsNew";
        API_UPLOAD_ONLINE_WRONG_QUESTIONS = base + "uploadOnlineWrongQuestions";
        API_GET_PRINT_RECORD = base + "getPrintRecord";
        API_DELETE_PRINT_RECORD = base + "deletePrintRecord";
        API_GET_MISTAKENOTE_INTRO = base + "getMistakeNoteIntro";
        API_UPLOAD_IMAGE = base + "uploadImage";
        API_UPLOAD_IMAGES = base + "uploadImages";
        API_UPLOAD_WRONG_QUESTIONS_AND_GENERATE_PDF_NEW = base + "uploadWrongQuestionsAndGeneratePdfNew";
        API_UPLOAD_NEW_WORD_AND_GENERATE_PDF_NEW = base + "uploadNewWordAndGeneratePdfNew";
        API_GET_NEW_WORD_RECORD = base + "getNewWordRecord";
        API_DELETE_NEW_WORD_RECORD = base + "deleteNewWordRecord";
        API_ASK_GET_NEW_COLLECT_QUESTION = base + "getNewCollectQuestion";
        API_ASK_DELETE_NEW_COLLECT_QUESTION = base + "deleteNewCollectQuestion";
        API_ASK_GET_NEW_QUESTION_CONTENT = base + "getNewQuestionContent";
        API_GET_ASK_SWITCH = base + "getAskSwitch";
        API_GET_PRINT_SETTING_SWITCH = base + "getPrintSettingSwitch";
        API_GET_SIMILAR_TOPIC_SWITCH_V2 = base + "getSimilarTopicSwitchV2";
        API_UPLOAD_WRONG_QUESTIONS_RECORDS = base + "uploadWrongQuestionsRecords";
        API_GET_MISTAKELIST_LIMIT_BY_DATE = base + "getMistakeListLimitByDate";
        API_GET_REVIEW_DATA = base + "getReviewData";
        API_GET_WRONG_TOPIC_LIST_BY_PRINT_ID = base + "getWrongTopicListByPrintId";
        API_UPLOAD_WRONG_RESULT = base + "uploadWrongResult";
        API_UPLOAD_IS_RIGHT_RESULT = base + "uploadIsRightResult";
        API_CORRECT_ABNORMAL_DATAS = base + "correctAbnormalDatas";
        // Unlike its neighbours, this field is named after the sync feature, but it points at
        // syncMistakesByConditions.
        url_syncQuestions = base + "syncMistakesByConditions";
    }
}
