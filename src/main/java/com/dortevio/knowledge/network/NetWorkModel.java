/*
 * Builds and sends this app's knowledge-base HTTP requests through the shared NetWorkConfig
 * client, with one public method per server endpoint. Each method fills a fresh String-to-String
 * map, usually started by getSignParam so it already holds a "sign" entry computed over the
 * endpoint path. It adds the call's own arguments, often leaving out empty strings and chapter ids
 * in the range -2 to 0, and hands the map to NetWorkConfig with a tag, the caller's callback, this
 * object and an encryption flag. Because the class also implements IConfig and passes itself
 * along, NetWorkConfig can ask it for the base address, the common parameters and the headers.
 * Only two calls go through getNew instead of get, and one sends a JSON body through postBody.
 */
package com.dortevio.knowledge.network;

import android.text.TextUtils;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.network.http.IConfig;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.http.NetWorkConfig;
import com.dortevio.network.util.SignUtil;

import java.util.HashMap;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts both as the request builder and as the IConfig passed to every NetWorkConfig call. Its
 * addBaseUrl, addCommonParam and addHeader answers therefore apply to every request it starts. The
 * encryption flag it hands over is chosen per method and is not fixed for the class.
 */
@SuppressWarnings("ALL")
public class NetWorkModel implements IConfig {
    /**
     * volatile lets a thread that skips the lock in getInstance still see a fully built object,
     * because the reference is published only after the constructor and field initializers have
     * run.
     */
    private static volatile NetWorkModel sInstance = null;

    /**
     * Handed out by addHeader as the same map object every time. Nothing in this class ever adds
     * to it, so as far as this class goes it stays empty.
     */
    private HashMap<String, String> headParam = new HashMap<>();
    /**
     * Read once, when the singleton is constructed, and copied as a primitive. Later changes to
     * the environment bean do not reach this instance. Construction also needs
     * KnowledgeApplication.getApplication() to be ready by the first getInstance call. Most
     * endpoints pass this value; the advertising, video, topic, exam and city calls pass their own
     * flag or false.
     */
    private boolean knowledgeEncryption = KnowledgeApplication.getApplication().getEnvironmentBean().isKnowledgeEncryption();

    /**
     * Double-checked locking: the first null test avoids taking the lock once the instance exists.
     * The second test, inside the lock, stops two threads that both saw null from each building a
     * separate object.
     */
    public static NetWorkModel getInstance() {
        if (sInstance == null) {
            synchronized (NetWorkModel.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkModel();
                }
            }
        }
        return sInstance;
    }

    public void getUserBookCataKnowledgeInfo(String tutorialId, IRequestResultCallBack requestResultCallBack) {
        // getSignParam signs the same relative path that is then requested. Later entries are
        // simply added to the map it returns.
        HashMap<String, String> param = getSignParam("userknowledge/getUserBookCataKnowledgeInfo");
        param.put("tutorialId", tutorialId);
        NetWorkConfig.getInstance().get("userknowledge/getUserBookCataKnowledgeInfo", param, "getUserBookCataKnowledgeInfo", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取知识库广告图
     */
    public void getCommonAdvertising(String name, IRequestResultCallBack requestResultCallBack) {
        // Unlike most endpoints, this one is named by a full absolute address. The signature is
        // computed over that whole address, and the same string is passed to get.
        HashMap<String, String> param = getSignParam("https://resource.edu-vendor.example/ures/advertising/getCommonAdvertising");
        param.put("name", name);
        // The encryption argument is a fixed false here, independent of knowledgeEncryption.
        NetWorkConfig.getInstance().get("https://resource.edu-vendor.example/ures/advertising/getCommonAdvertising", param, "getCommonAdvertising", requestResultCallBack, this, true, false);
    }

    /**
     * 服务器记录是哪一本教材
     */
    public void updateUserBookInfo(String bookId, String bookName, String chapterId, String chapterName, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBook/updateUserBookInfo");
        param.put("bookId", bookId);
        param.put("bookName", bookName);
        // chapterId and chapterName are each optional and checked separately, so one can be sent
        // without the other. TextUtils.isEmpty treats null and "" alike, so neither produces a
        // key.
        if (!TextUtils.isEmpty(chapterId)) {
            param.put("chapterId", chapterId);

        }
        if (!TextUtils.isEmpty(chapterName)) {
            param.put("chapterName", chapterName);
        }
        NetWorkConfig.getInstance().get("userBook/updateUserBookInfo", param, "userBook_updateUserBookInfo", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取知识点摘要
     */
    public void getKnowledgeSummary(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        // The five methods starting here each send one knowledgeId to a different knowledgeinfo
        // path. They differ only in the path and the tag.
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeSummary");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeSummary", param, "getKnowledgeSummary", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取知识点详情目录列表
     */
    public void getKnowledgeDetailList(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeDetailMenu");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeDetailMenu", param, "getKnowledgeDetailList", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取知识点检测目录列表
     */
    public void getKnowledgeExaminationPlaceMenu(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeExaminationPlaceMenu");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeExaminationPlaceMenu", param, "getKnowledgeExaminationPlaceMenu", requestResultCallBack, this, true, knowledgeEncryption);
    }


    /**
     * 获取知识点典型题列表
     */
    public void getStudyQuestion(String knowledgeId, String questionType, IRequestResultCallBack requestResultCallBack) {
        // verFlag is always sent as "2". questionType is put even when null, unlike the
        // TextUtils-guarded optional fields used elsewhere.
        HashMap<String, String> param = getSignParam("knowledgequestion/getStudyQuestion");
        param.put("knowledgeId", knowledgeId);
        param.put("verFlag", String.valueOf(2));
        param.put("questionType", questionType);
        NetWorkConfig.getInstance().get("knowledgequestion/getStudyQuestion", param, "getStudyQuestion", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 清空服务器用户知识点下题目
     */
    public void clearUserModuleQuestion(String bookid, String moduleid, String mKnowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userquestionrecord/clearUserModuleQuestion");
        // bookId is optional here, but moduleId and knowledgeId are always put, even when null.
        if (!TextUtils.isEmpty(bookid))
            param.put("bookId", bookid);
        param.put("moduleId", moduleid);  //模块id
        param.put("knowledgeId", mKnowledgeId);  //知识点id
        NetWorkConfig.getInstance().get("userquestionrecord/clearUserModuleQuestion", param, "userquestionrecord_clearUserModuleQuestion", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 从服务端选择题目
     */
    public void getQuestionForTest(String bookId, String number, String menuList, String knowledgeList, String recordId, String difficulty, String lessonId, String result, String knowledgeId, String questionId, String knowledgeCheckType, String chapterId, IRequestResultCallBack requestResultCallBack) {
        // addAreaParamForUserInfo runs first, so province, city and region are present with empty
        // values before the caller's fields are added.
        HashMap<String, String> param = getSignParam("userBookKnowledge/getQuestionForTest");
        addAreaParamForUserInfo(param);
        // Every TextUtils-guarded field below is left out when null or empty, so the server sees
        // only the filters the caller actually supplied. number is not guarded and is always sent.
        if (!TextUtils.isEmpty(bookId))
            param.put("bookId", bookId);  //图书也id
        param.put("number", number);  //第几题
        if (!TextUtils.isEmpty(menuList))
            param.put("menuList", menuList);
        if (!TextUtils.isEmpty(knowledgeList))
            param.put("knowledgeList", knowledgeList);
        if (!TextUtils.isEmpty(lessonId)) {
            param.put("lessonId", lessonId);
        }
        if (!TextUtils.isEmpty(recordId))
            param.put("recordId", recordId);
        if (!TextUtils.isEmpty(difficulty))
            param.put("difficulty", difficulty);
        if (!TextUtils.isEmpty(result))
            param.put("result", result);
        if (!TextUtils.isEmpty(knowledgeId))
            //若传了知识点则以知识点过滤
            param.put("knowledgeId", knowledgeId);
        if (!TextUtils.isEmpty(chapterId))
            //若传了章节ID则以章节ID过滤
            param.put("chapterId", chapterId);

        // questionId and knowledgeCheckType are put unconditionally, so a null argument still
        // produces the key with a null value in the map.
        param.put("questionId", questionId);
        param.put("knowledgeCheckType", knowledgeCheckType);  //检测方式 1 按难度检测 2 按满分推送检测
        // phaseId comes from the application's getXueDuan(), turned into text with String.valueOf,
        // and not from any argument.
        param.put("phaseId", String.valueOf(KnowledgeApplication.getApplication().getXueDuan()));  //学段id
        // Goes through getNew instead of get. Only this method and submitUserQuestion do so.
        NetWorkConfig.getInstance().getNew("userBookKnowledge/getQuestionForTest", param, "getQuestionForTest", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 提交题目答题状态
     */
    public void submitUserQuestion(String knowledgeId, String tutorialId, String chapterId, String recordId, String questionId, String difficulty, String answerState, String answerTime, String qCount, String recordType, String qType, String finishFlag, String type, String recordRound, int submitFlag, int checkType, IRequestResultCallBack requestResultCallBack) {
        // Only tutorialId and chapterId are optional. Every other String argument is put as given,
        // and the two int arguments are converted with String.valueOf.
        HashMap<String, String> param = getSignParam("userquestionrecord/submitUserQuestion");
        param.put("knowledgeId", knowledgeId);
        if (!TextUtils.isEmpty(tutorialId))
            param.put("tutorialId", tutorialId);
        if (!TextUtils.isEmpty(chapterId))
            param.put("chapterId", chapterId);
        param.put("recordId", recordId);
        param.put("questionId", questionId);
        param.put("difficulty", difficulty);
        param.put("answerState", answerState);
        param.put("answerTime", answerTime);
        param.put("qCount", qCount);
        param.put("recordType", recordType);
        param.put("qType", qType);
        param.put("finishFlag", finishFlag);
        param.put("type", type);
        param.put("recordRound", recordRound);
        param.put("submitFlag", String.valueOf(submitFlag));
        param.put("checkType", String.valueOf(checkType));
        // apiVerNo is always "2", independent of the arguments.
        param.put("apiVerNo", String.valueOf(2));
        NetWorkConfig.getInstance().getNew("userquestionrecord/submitUserQuestion", param, "submitUserQuestion", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 启航检测，提交题目答题状态
     */
    public void getSubmitXLUserQuestion(String knowledgeId, int questionId, int answerState, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userquestionrecord/submitXLUserQuestion");
        // A null or empty knowledgeId is sent as "", so the key is always present.
        // submitTestPaperQuestion drops the key in that case instead.
        param.put("knowledgeId", TextUtils.isEmpty(knowledgeId) ? "" : knowledgeId);
        // A fresh random UUID is generated per call, so two submissions of the same question never
        // share a recordId.
        param.put("recordId", UUID.randomUUID().toString());
        param.put("questionId", String.valueOf(questionId));
        param.put("answerState", String.valueOf(answerState));
        // answerTime is fixed at "0" and recordType at "2". Only the knowledge, question and
        // answer state vary between calls.
        param.put("answerTime", String.valueOf(0));
        param.put("recordType", String.valueOf(2));
        NetWorkConfig.getInstance().get("userquestionrecord/submitXLUserQuestion", param, "submitXLUserQuestion", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 服务端提交特训题
     */
    public void submitKnowledgeModuleQuestion(String bookId, String moduleId, String questionId, String qType, String knowledgeId, String answerState, String questionList, String recordType, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userquestionrecord/submitKnowledgeModuleQuestion");
        if (!TextUtils.isEmpty(bookId))
            param.put("bookId", bookId);
        param.put("moduleId", moduleId);  //特训id
        param.put("questionId", questionId);
        param.put("qType", qType);
        param.put("knowledgeId", knowledgeId);
        param.put("answerState", answerState);
        param.put("questionList", questionList);
        param.put("recordType", recordType);
        // moduleType is always "1", matching getModuleDataById, which also sends "1".
        param.put("moduleType", "1");
        NetWorkConfig.getInstance().get("userquestionrecord/submitKnowledgeModuleQuestion", param, "userquestionrecord_submitKnowledgeModuleQuestion", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 现场检测模式提交题目
     */
    public void submitTestPaperQuestion(String knowledgeId, int questionId, int answerState, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userquestionrecord/submitTestPaperQuestion");
        // Same parameters as getSubmitXLUserQuestion except that an empty knowledgeId leaves the
        // key out instead of sending "". It also uses its own path and tag.
        if (!TextUtils.isEmpty(knowledgeId))
            param.put("knowledgeId", knowledgeId);
        param.put("recordId", UUID.randomUUID().toString());
        param.put("questionId", String.valueOf(questionId));
        param.put("answerState", String.valueOf(answerState));
        param.put("answerTime", String.valueOf(0));
        param.put("recordType", String.valueOf(2));
        NetWorkConfig.getInstance().get("userquestionrecord/submitTestPaperQuestion", param, "userquestionrecord_submitTestPaperQuestion", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 知识库媒体资源URL
     */
    public void getKnowledgeMedia(String knowledgeId, int mediaType, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeMedia");
        param.put("knowledgeId", knowledgeId);
        // mediaType is the caller's int as text. getKnowledgeCartoonMedia hits the same path with
        // the same fields and differs only in its tag.
        param.put("mediaType", String.valueOf(mediaType));
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeMedia", param, "getKnowledgeMedia", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 根据章节名称获取章节id
     */
    public void getChapterIdByChapterName(String bookId, String moudleName, String chapterName, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("tutorial/getChapterIdByChapterName");
        param.put("tutorialId", bookId);
        // moudleName is sent under that exact key and only when non-empty. tutorialId carries the
        // bookId argument.
        if (!TextUtils.isEmpty(moudleName))
            param.put("moudleName", moudleName);
        param.put("chapterName", chapterName);
        NetWorkConfig.getInstance().get("tutorial/getChapterIdByChapterName", param, "getChapterIdByChapterName", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 根据知识库名称与学段ID获取知识信息
     */
    public void getKnowledgeInfoByName(String knowledgeXueDuanId, String knowledgeName, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeInfoByName");
        // The value sent is Utils.getStage applied to the argument, not the argument itself. It is
        // left out entirely when the argument is empty.
        if (!TextUtils.isEmpty(knowledgeXueDuanId))
            param.put("knowledgeXueDuanId", String.valueOf(Utils.getStage(knowledgeXueDuanId)));
        param.put("knowledgeName", knowledgeName);
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeInfoByName", param, "getKnowledgeInfoByName", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取该知识点是否有微课
     */
    public void getvideoFlagByKnowId(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getvideoFlagByKnowId");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("userBookKnowledge/getvideoFlagByKnowId", param, "getvideoFlagByKnowId", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取视频播放地址
     */
    public void getTenVideoPlayUrlByKnowId(String knowledgeId, boolean isFinalTest, IRequestResultCallBack requestResultCallBack) {
        // The only signed-looking request here that starts from a plain map: no "sign" entry is
        // added. The call below passes false in the argument slot where signed requests pass true.
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "hls");
        param.put("knowId", knowledgeId);
        param.put("ratio", "720");
        // questionType "1" is added only for the final-test case. Otherwise the key is absent.
        if (isFinalTest) {
            param.put("questionType", "1");
        }
        // Concatenating with "" turns whatever getIsRemoveLogo returns into its text form, for
        // example "true" or "1".
        param.put("volcFlag", KnowledgeConfig.getInstance().getIsRemoveLogo() + "");

        StringBuilder str = new StringBuilder();
        // The request goes to the video address prefix plus the path, and uses the short-video
        // encryption flag, which is read anew on each call.
        str.append(NetworkEnvironment.getVideoAddress()).append("svc/famouseCource/getTenVideoPlayUrlByKnowId");
        NetWorkConfig.getInstance().get(str.toString(), param, "getTenVideoPlayUrlByKnowId", requestResultCallBack, this, false, KnowledgeApplication.getApplication().getEnvironmentBean().isShortVideoEncryption());
    }

    /**
     * 获取知识点关联题
     */
    public void getUserKnowledgeResRelation(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserKnowledgeResRelation");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("userknowledge/getUserKnowledgeResRelation", param, "getUserKnowledgeResRelation", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 获取知识点关联的高分资料或者高分习题
     */
    public void getUserKnowledgeResRelationV2(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserKnowledgeResRelationV2");
        param.put("knowledgeId", knowledgeId);
        // Requests the V2 path but reuses the getUserKnowledgeResRelation tag, so callbacks keyed
        // on the tag see the same name for both versions.
        NetWorkConfig.getInstance().get("userknowledge/getUserKnowledgeResRelationV2", param, "getUserKnowledgeResRelation", requestResultCallBack, this, true, knowledgeEncryption);

    }

    public void getUserKnowledgeResRelationV3(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserKnowledgeResRelationV3");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("userknowledge/getUserKnowledgeResRelationV3", param, "getUserKnowledgeResRelationV3", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取知识点关联动画
     */
    public void getKnowledgeCartoonMedia(String knowledgeId, int mediaType, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeMedia");
        param.put("knowledgeId", knowledgeId);
        param.put("mediaType", String.valueOf(mediaType));
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeMedia", param, "getKnowledgeCartoonMedia", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 获取知识点专项目录列表
     *
     * @param knowledgeId
     * @param requestResultCallBack
     */
    public void getKnowledgePractiseDetailMenu(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgePractiseDetailMenu");
        param.put("knowledgeId", knowledgeId);
        // Reuses the getKnowledgeDetailList tag even though the path is
        // getKnowledgePractiseDetailMenu.
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgePractiseDetailMenu", param, "getKnowledgeDetailList", requestResultCallBack, this, true, knowledgeEncryption);
    }

    public void getYaZhouQuestionByKnowId(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getYaZhouQuestionByKnowId");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("userBookKnowledge/getYaZhouQuestionByKnowId", param, "getYaZhouQuestionByKnowId", requestResultCallBack, this, true, knowledgeEncryption);
    }

    public void getTopic(int type, String ids, IRequestResultCallBack requestResultCallBack) {
        // type 1 selects the AI-study path. Any other value, including 0 or negatives, selects the
        // ForNew path, which also gets the empty area fields.
        if (type == 1) {
            // The sign is computed over the bare path, while the request goes to getTopicAddress()
            // plus that path. The topic encryption flag is read from the environment bean on each
            // call.
            HashMap<String, String> param = getSignParam("svc/famouseCource/getQuestionByIdsForAiStudy");
            param.put("ids", ids);
            StringBuilder str = new StringBuilder();
            str.append(NetworkEnvironment.getTopicAddress()).append("svc/famouseCource/getQuestionByIdsForAiStudy");
            NetWorkConfig.getInstance().get(str.toString(), param, "getTopic", requestResultCallBack, this, true, KnowledgeApplication.getApplication().getEnvironmentBean().isGetTopicEncryption());
        } else {
            HashMap<String, String> param = getSignParam("svc/famouseCource/getQuestionByIdsForNew");
            addAreaParamForUserInfo(param);
            param.put("ids", ids);
            StringBuilder str = new StringBuilder();
            str.append(NetworkEnvironment.getTopicAddress()).append("svc/famouseCource/getQuestionByIdsForNew");
            NetWorkConfig.getInstance().get(str.toString(), param, "getTopic", requestResultCallBack, this, true, KnowledgeApplication.getApplication().getEnvironmentBean().isGetTopicEncryption());
        }

    }

    /**
     * 获取考试选题数量
     */
    public void getKnowledgeExamQuestionNum(String knowledgeNum, String tutorialId, String chapterId, String knowledgeIds, IRequestResultCallBack requestResultCallBack) {
        // All four fields are put unconditionally, so null arguments still produce keys.
        HashMap<String, String> param = getSignParam("knowledgequestion/getKnowledgeExamQuestionNum");
        param.put("knowledgeNum", knowledgeNum);
        param.put("tutorialId", tutorialId);
        param.put("chapterId", chapterId);
        param.put("knowledgeIds", knowledgeIds);
        NetWorkConfig.getInstance().get("knowledgequestion/getKnowledgeExamQuestionNum", param, "getKnowledgeExamQuestionNum", requestResultCallBack, this, true, knowledgeEncryption);

    }

    public void getRoomExamData(String bookName, String unitNameList, String chapterList, IRequestResultCallBack requestResultCallBack) {
        // Sends the book name and the two list strings as given. The tag getChapterKnowStateList
        // follows the path rather than the method name.
        HashMap<String, String> param = getSignParam("studyRoom/getChapterKnowStateList");
        param.put("bookName", bookName);
        param.put("unitNameList", unitNameList);
        param.put("chapterList", chapterList);
        NetWorkConfig.getInstance().get("studyRoom/getChapterKnowStateList", param, "getChapterKnowStateList", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 根据测试结果记录id获取测试报告数据
     */
    public void getQueryDiagnoseResultByPaperId(String paperId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userTestPaperdRcord/queryDiagnoseResultByPaperId");
        param.put("paperId", paperId);
        NetWorkConfig.getInstance().get("userTestPaperdRcord/queryDiagnoseResultByPaperId", param, "userTestPaperdRcord_queryDiagnoseResultByPaperId", requestResultCallBack,
                this, true, knowledgeEncryption);
    }

    /**
     * 根据书籍id获取估算书籍是否要检测
     */
    public void queryPersonalizedTestResult(String bookId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userTestPaperdRcord/queryPersonalizedTestResult");
        param.put("bookId", bookId);
        NetWorkConfig.getInstance().get("userTestPaperdRcord/queryPersonalizedTestResult", param, "userTestPaperdRcord_queryPersonalizedTestResult",
                requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取是否显示精准学ICON状态
     */
    public void getShowIconSwitch(IRequestResultCallBack requestResultCallBack) {
        // Sends only the sign. The common parameters come from addCommonParam when NetWorkConfig
        // asks for them.
        HashMap<String, String> param = getSignParam("preciseLearning/getShowIconSwitch");
        NetWorkConfig.getInstance().get("preciseLearning/getShowIconSwitch", param, "getShowIconSwitch", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取测试结果报告页URL
     */
    public void getDiagnosisResultReportUrl(String diagnoseId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("preciseLearning/getDiagnosisResultReportUrl");
        param.put("diagnoseId", diagnoseId);
        NetWorkConfig.getInstance().get("preciseLearning/getDiagnosisResultReportUrl", param, "getDiagnosisResultReportUrl", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 同步测试结果到精准学习
     *
     * @param diagnoseId
     * @param bookId
     */
    public void syncToPreciseLearning(String diagnoseId, String bookId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userTestPaperdRcord/updateTestPaperResult");
        // The diagnoseId argument is sent under the key checkId.
        param.put("checkId", diagnoseId);
        param.put("bookId", bookId);
        NetWorkConfig.getInstance().get("userTestPaperdRcord/updateTestPaperResult", param, "updateTestPaperResult", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 判断是否可以再次进行检测
     *
     * @param checkId
     */
    public void getQueryTestPaperResult(String checkId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userTestPaperdRcord/queryTestPaperResult");
        param.put("checkId", checkId);
        NetWorkConfig.getInstance().get("userTestPaperdRcord/queryTestPaperResult", param, "userTestPaperdRcord_queryTestPaperResult", requestResultCallBack, this, true
                , knowledgeEncryption);
    }


    /**
     * 获取城市列表数据
     */
    public void getCityInformation(IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = new HashMap<>();
        // A fixed absolute address whose query string is already built in. The parameter map stays
        // empty and unsigned, and both boolean arguments are false.
        String cityInformation = "http://data.user.edu-vendor.example/data/data/area/query_area_list.json?rand=ed99076f-eff1-481c-8907-0a4562c13fe8&client_key=YOUR_CLIENT_KEY&sign=YOUR_SIGN";
        NetWorkConfig.getInstance().get(cityInformation, param, "getKnowledgeExamQuestionNum", requestResultCallBack, this, false, false);
    }

    /**
     * 根据书籍ID获取个性化习题
     */
    public void getPaperByBookId(String bookid, int type, String province, String city, IRequestResultCallBack requestResultCallBack) {
        // The sign covers only the path, while the request goes to getExamPagerAddress() plus that
        // path. Unlike getTopic, no empty area fields are added here; province and city come from
        // the caller.
        HashMap<String, String> param = getSignParam("svc/personalizedReview/getPaperByBookId");
        param.put("bookid", bookid);
        param.put("province", province);
        param.put("type", String.valueOf(type));
        param.put("city", city);
        StringBuilder str = new StringBuilder();
        str.append(NetworkEnvironment.getExamPagerAddress()).append("svc/personalizedReview/getPaperByBookId");
        NetWorkConfig.getInstance().get(str.toString(), param, "personalizedReview_getPaperByBookId", requestResultCallBack, this, true, KnowledgeApplication.getApplication().getEnvironmentBean().isExamEncryption());
    }

    /**
     * 根据书籍ID获取lessonID
     *
     * @param bookid
     * @param requestResultCallBack
     */
    public void getLessonIdByBookId(String bookid, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("bookKnowledgeModule/getLessonIdByBookId");
        // The bookid argument is sent under the key bookId.
        param.put("bookId", bookid);//tutorialId
        NetWorkConfig.getInstance().get("bookKnowledgeModule/getLessonIdByBookId", param, "bookKnowledgeModule_getLessonIdByBookId", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 根据lessonID获取moduleInfo
     */
    public void getModuleInfoByLessonId(String bookid, String lessonId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("bookKnowledgeModule/getModuleInfoByLessonId");
        param.put("bookId", bookid);
        param.put("lessonId", lessonId);
        NetWorkConfig.getInstance().get("bookKnowledgeModule/getModuleInfoByLessonId", param, "bookKnowledgeModule_getModuleInfoByLessonId", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取studyQuestions
     */
    public void getModuleDataById(String bookid, String moduleId, String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getModuleDataById");
        param.put("moduleId", moduleId);
        param.put("knowledgeId", knowledgeId);
        param.put("bookId", bookid);
        param.put("moduleType", "1");
        NetWorkConfig.getInstance().get("userBookKnowledge/getModuleDataById", param, "userBookKnowledge_getModuleDataById", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 知识库书籍知识点详情查看
     */
    public void getUserKnowledgeAnalysis(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserKnowledgeAnalysis");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("userknowledge/getUserKnowledgeAnalysis", param, "getUserKnowledgeAnalysis", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 获取任务树结构
     *
     * @param tutorialId
     */
    public void getMainKnowledgeData(int tutorialId, int chapterId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserBookCataPartKnowledgeInfo");
        // tutorialId is sent only when positive. chapterId is sent only outside the range -2 to 0.
        // For example, chapterId -1 or 0 is omitted, while 15 or -3 is sent.
        if (tutorialId > 0)
            param.put("tutorialId", tutorialId + "");
        if (chapterId > 0 || chapterId < -2)
            param.put("chapterId", chapterId + "");
        // subjectBookFlag is always "1" for this tree request and for its paged variant below.
        param.put("subjectBookFlag", "1");
        NetWorkConfig.getInstance().get("userknowledge/getUserBookCataPartKnowledgeInfo", param, "getMainKnowledgeData", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取任务树结构跟分页的无关页码   -1代表不分页
     *
     * @param tutorialId
     */
    public void getPageMainKnowledgeData(int tutorialId, int chapterId, int page, int isStudyRoomMode, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getPageUserBookCataPartKnowledgeInfo1");
        addAreaParamForUserInfo(param);
        if (tutorialId > 0)
            param.put("tutorialId", tutorialId + "");
        if (chapterId > 0 || chapterId < -2)
            param.put("chapterId", chapterId + "");
        // Clamps the page to 1 unless it is exactly -1, which the comment above treats as no
        // paging. For example, 0 becomes 1, -5 becomes 1, -1 stays -1 and 3 stays 3.
        if (page < 1 && page != -1) {
            page = 1;
        }
        param.put("screenNo", "" + page);
        // isStudyRoomMode is passed through as its int text, with no range check.
        param.put("isStudyRoomMode", "" + isStudyRoomMode);
        param.put("subjectBookFlag", "1");
        NetWorkConfig.getInstance().get("userknowledge/getPageUserBookCataPartKnowledgeInfo1", param, "getPageMainKnowledgeData", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 排除假题
     *
     * @param tutorialId
     * @param knowledgeId
     */
    public void updateKnowledgeState(int tutorialId, int chapterId, int knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/updateKnowlegdeState");
        // The same tutorialId and chapterId filtering as getMainKnowledgeData. knowledgeId is
        // always sent, even when 0 or negative.
        if (tutorialId > 0)
            param.put("tutorialId", tutorialId + "");
        if (chapterId > 0 || chapterId < -2)
            param.put("chapterId", chapterId + "");
        param.put("knowledgeId", knowledgeId + "");
        NetWorkConfig.getInstance().get("userknowledge/updateKnowlegdeState", param, "updateKnowlegdeState", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取章节一级束信息
     *
     * @param tutorialId
     */
    public void getBookChapterBaseInfo(int tutorialId, int chapterId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getBookChapterBaseInfo");
        // Only the two ids are filtered and sent; no subjectBookFlag is added, unlike the tree
        // requests above.
        if (tutorialId > 0)
            param.put("tutorialId", tutorialId + "");
        if (chapterId > 0 || chapterId < -2)
            param.put("chapterId", chapterId + "");
        NetWorkConfig.getInstance().get("userknowledge/getBookChapterBaseInfo", param, "getBookChapterBaseInfo", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取此章节下的知识点
     *
     * @param tutorialId
     * @param chapterId
     */
    public void getBookChapterKnowledgeInfo(int tutorialId, int chapterId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgecontainrelation/getBookChapterMetaKnowledgeInfo");
        // Both ids are sent as given, with none of the range filtering other chapter methods
        // apply. type is always "1".
        param.put("tutorialId", tutorialId + "");
        param.put("chapterId", chapterId + "");
        param.put("type", "1");
        NetWorkConfig.getInstance().get("knowledgecontainrelation/getBookChapterMetaKnowledgeInfo", param, "getBookChapterMetaKnowledgeInfo", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取模块数据
     *
     * @param lessonId
     */
    public void getSpecialQuestionInfo(int lessonId, String bookName, String chapterName, int type, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getSpecialQuestionByLessonIdV2");

        // Names win only when both are non-empty. Otherwise lessonId is sent as text even when it
        // is 0 or negative. For example, bookName "Math" with an empty chapterName falls back to
        // lessonId.
        if (!TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(chapterName)) {
            param.put("bookName", bookName);
            param.put("chapterName", chapterName);
        } else {
            param.put("lessonId", lessonId + "");
        }

        param.put("type", type + "");
        NetWorkConfig.getInstance().get("userBookKnowledge/getSpecialQuestionByLessonIdV2", param, "getSpecialQuestionByLessonIdV2", requestResultCallBack, this, true, knowledgeEncryption);
    }

    public void getSpecialQuestionInfoV3(int lessonId, String knowledgeId, int type, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getSpecialQuestionByLessonIdV3");

        // A lessonId outside the range -2 to 0 is sent. Otherwise knowledgeId is sent instead, and
        // it is never sent alongside lessonId.
        if (lessonId > 0 || lessonId < -2) {
            param.put("lessonId", lessonId + "");
        } else {
            param.put("knowledgeId", knowledgeId);

        }

        param.put("type", type + "");
        NetWorkConfig.getInstance().get("userBookKnowledge/getSpecialQuestionByLessonIdV3", param, "getSpecialQuestionByLessonIdV3", requestResultCallBack, this, true, knowledgeEncryption);
    }

    public void getSpecialQuestionInfoV4(int lessonId, String bookName, String chapterName, String knowledgeId, int type, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getSpecialQuestionByLessonIdV4");
        // Three-way priority: both names, else a lessonId outside -2 to 0, else knowledgeId. For
        // example, names empty and lessonId 0 sends knowledgeId; names empty and lessonId 12 sends
        // lessonId 12.
        if (!TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(chapterName)) {
            param.put("bookName", bookName);
            param.put("chapterName", chapterName);
        } else if (lessonId > 0 || lessonId < -2) {
            param.put("lessonId", lessonId + "");
        } else {
            param.put("knowledgeId", knowledgeId);
        }

        param.put("type", type + "");
        NetWorkConfig.getInstance().get("userBookKnowledge/getSpecialQuestionByLessonIdV4", param, "getSpecialQuestionByLessonIdV4", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取最短路径知识点树结构
     *
     * @param tutorialId
     * @param chapterId
     */
    public void getUserShortPathInfo(int tutorialId, int chapterId, int page, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserBookOptimalPathKnowledgeInfoV2");
        // Both ids are sent as given, without the range filtering used by getMainKnowledgeData.
        param.put("tutorialId", tutorialId + "");
        param.put("chapterId", chapterId + "");
        // Any page below 1, including -1, becomes 1 here. There is no no-paging value as there is
        // in getPageMainKnowledgeData.
        if (page < 1) {
            page = 1;
        }
        param.put("screenNo", "" + page);
        param.put("subjectBookFlag", "1");
        NetWorkConfig.getInstance().get("userknowledge/getUserBookOptimalPathKnowledgeInfoV2", param, "getUserShortPathInfoV2", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取新的学习方案
     *
     * @param tutorialId
     * @param chapterId
     */
    public void getUserShortPathInfoNew(int tutorialId, int chapterId, String kIds, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserBookStudyPathKnowledgeInfo");
        param.put("tutorialId", tutorialId + "");
        // An empty kIds sends chapterId. A non-empty kIds replaces it with knowledgeIds, so
        // exactly one of the two keys is present.
        if (TextUtils.isEmpty(kIds)) {
            param.put("chapterId", chapterId + "");
        } else {
            param.put("knowledgeIds", kIds);
        }
        // Always asks for screen 1. getLearningGuideInfo hits the same path with a caller-chosen
        // screen and its own tag.
        param.put("screenNo", "1");
        NetWorkConfig.getInstance().get("userknowledge/getUserBookStudyPathKnowledgeInfo", param, "getUserShortPathInfoNew", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取新的分页学习方案
     *
     * @param tutorialId
     * @param chapterId
     */
    public void getLearningGuideInfo(int tutorialId, int chapterId, String kIds, int screenNo, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserBookStudyPathKnowledgeInfo");
        param.put("tutorialId", tutorialId + "");
        if (TextUtils.isEmpty(kIds)) {
            param.put("chapterId", chapterId + "");
        } else {
            param.put("knowledgeIds", kIds);
        }
        // screenNo is sent exactly as given, with no clamping.
        param.put("screenNo", screenNo + "");
        NetWorkConfig.getInstance().get("userknowledge/getUserBookStudyPathKnowledgeInfo", param, "getLearningGuideInfo", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取书籍信息，目录树结构
     *
     * @param tutorialId
     * @param level
     */
    public void getUserBookDataInfo(int tutorialId, int level, int chapterId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserBookCataInfo");
        param.put("tutorialId", tutorialId + "");
        // level is always sent. chapterId follows the usual rule of being omitted for values from
        // -2 to 0.
        param.put("level", level + "");
        if (chapterId > 0 || chapterId < -2)
            param.put("chapterId", chapterId + "");
        NetWorkConfig.getInstance().get("userknowledge/getUserBookCataInfo", param, "getUserBookDataInfo", requestResultCallBack, this, true, knowledgeEncryption);

    }


    /**
     * 获取课外知识点信息
     *
     * @param tutorialId
     * @param chapterId
     */
    public void getUserBookOutPartDataInfo(int tutorialId, int chapterId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserBookCataOutPartChapterKnowledge");
        // Both ids are always sent, with no range filtering.
        param.put("tutorialId", tutorialId + "");
        param.put("chapterId", chapterId + "");
        NetWorkConfig.getInstance().get("userknowledge/getUserBookCataOutPartChapterKnowledge", param, "getUserBookOutPartDataInfo", requestResultCallBack, this, true, knowledgeEncryption);

    }


    /**
     * 获取低依联知识点
     *
     * @param knowledgeId
     */
    public void getLowKnowledgeData(int knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgecontainrelation/getMetaKnowledgeInfo");
        param.put("knowledgeId", knowledgeId + "");
        NetWorkConfig.getInstance().get("knowledgecontainrelation/getMetaKnowledgeInfo", param, "getLowKnowledgeData", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 获取检测报告数据
     */

    public void getTestResultData(int tutorialId, int chapterId, String recordId, int recordType, int recordRound, int totalQuestionNum, IRequestResultCallBack requestResultCallBack) {
        // recordId + "" turns a null recordId into the text "null". The int fields are sent as
        // their decimal text.
        HashMap<String, String> param = getSignParam("userknowledge/getUserCheckResult");
        param.put("tutorialId", tutorialId + "");
        param.put("chapterId", chapterId + "");
        param.put("recordId", recordId + "");
        param.put("recordType", recordType + "");
        param.put("recordRound", recordRound + "");
        param.put("totalQuestionNum", "" + totalQuestionNum);
        NetWorkConfig.getInstance().get("userknowledge/getUserCheckResult", param, "gettestresultdata", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 个性化书籍提交数据
     *
     * @param bookId
     * @param knowledgeIds
     */
    public void insertPersonalizedTestResult(String bookId, String knowledgeIds, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userTestPaperdRcord/insertPersonalizedTestResult");
        param.put("bookId", bookId);
        param.put("knowledgeIds", knowledgeIds);
        NetWorkConfig.getInstance().get("userTestPaperdRcord/insertPersonalizedTestResult", param, "userTestPaperdRcord_insertPersonalizedTestResult", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取检测知识列表
     */

    public void getKnowlegdeListForTest(int bookId, String menuList, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getKnowlegdeListForTest");
        // bookId is an int here and is always sent. menuList is optional.
        param.put("bookId", String.valueOf(bookId));
        if (!TextUtils.isEmpty(menuList))
            param.put("menuList", menuList);
        NetWorkConfig.getInstance().get("userBookKnowledge/getKnowlegdeListForTest", param, "getKnowlegdeListForTest", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获得知识库书籍，知识点列表
     *
     * @param bookId
     */
    public void getKnowledgeByBookId(int bookId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userBookKnowledge/getKnowledgeByBookId");
        param.put("bookId", String.valueOf(bookId));
        NetWorkConfig.getInstance().get("userBookKnowledge/getKnowledgeByBookId", param, "getKnowledgeByBookId", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 搜索知识点
     *
     * @param searchText
     */
    public void searchKnowledgeByText(String searchText, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("search/searchKnowledgeByText");
        // The searchText argument is sent under the key text.
        param.put("text", searchText);
        NetWorkConfig.getInstance().get("search/searchKnowledgeByText", param, "searchKnowledgeByText", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 根据bookname获取bookid
     *
     * @param bookId
     */
    public void getBookIdData(String bookId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("tutorial/getBookInfoByName");
        // The argument named bookId is sent as tutorialName. The log line prints the encryption
        // flag under a fixed tag before the request goes out.
        param.put("tutorialName", bookId);
        KLog.e("jksdfbds", "---> " + knowledgeEncryption);
        NetWorkConfig.getInstance().get("tutorial/getBookInfoByName", param, "getBookInfoByName", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 获取检测报告URL
     *
     * @param tutorialId
     * @param chapterId
     */
    public void getCheckReportData(int tutorialId, int chapterId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getCheckReportUrl");
        param.put("tutorialId", tutorialId + "");
        // For chapterId from -2 to 0, the negated tutorialId is sent as the chapter. For example,
        // tutorialId 57 with chapterId 0 sends chapterId "-57". Any other chapterId is sent as it
        // is.
        if (chapterId <= 0 && chapterId >= -2) {
            param.put("chapterId", (-tutorialId) + "");
        } else {
            param.put("chapterId", chapterId + "");
        }
        NetWorkConfig.getInstance().get("userknowledge/getCheckReportUrl", param, "getCheckReportData", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 获取知识点是否有典型题，经典变式题
     *
     * @param knowledgeId
     */
    public void getKnowledgeQuesFlagData(int knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeHasBasicExampleAndFrequency");
        param.put("knowledgeId", knowledgeId + "");
        // apiQType is always "5".
        param.put("apiQType", "5");
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeHasBasicExampleAndFrequency", param, "getKnowledgeHasQuestion", requestResultCallBack, this, true, knowledgeEncryption);
    }


    /**
     * 清空数据库
     *
     * @param tutorialId
     */
    public void clearBookData(String tutorialId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/clearUserBookKnowledgeInfo");
        param.put("tutorialId", tutorialId);
        NetWorkConfig.getInstance().get("userknowledge/clearUserBookKnowledgeInfo", param, "clearUserBookKnowledgeInfo", requestResultCallBack, this, true, knowledgeEncryption);
    }

    public void getPhaseKnowledgeData(int page, int pageSize, IRequestResultCallBack requestResultCallBack) {
        // page and pageSize are sent as given, with no clamping, unlike the screenNo handling
        // above.
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeByPhase");
        param.put("page", page + "");
        param.put("pageSize", pageSize + "");
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeByPhase", param, "getPhaseKnowledgeData", requestResultCallBack, this, true, knowledgeEncryption);

    }

    //	知识库试用版按学段为知识目录加载知识目录V2
    public void getPhaseKnowledgeDir(IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeCatalogV2");
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeCatalogV2", param, "getPhaseKnowledgeDir", requestResultCallBack, this, true, knowledgeEncryption);
    }

    //	按P节点（大纲）加载知识点
    public void getPhaseKnowledgeDirKnowledge(String pId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeByPId");
        param.put("pId", pId);
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeByPId", param, "getPhaseKnowledgeDirKnowledge", requestResultCallBack, this, true, knowledgeEncryption);
    }

    //	获取用户知识点状态
    public void getUserKnowledgeState(String kIds, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/getUserKnowlegdeState");
        param.put("knowledgeIds", kIds);
        NetWorkConfig.getInstance().get("userknowledge/getUserKnowlegdeState", param, "getUserKnowledgeState", requestResultCallBack, this, true, knowledgeEncryption);
    }

    //	查询知识库分学段查询科目
    public void getKnowledgeSearchSubject(IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getKnowledgeSearchSubject");
        NetWorkConfig.getInstance().get("knowledgeinfo/getKnowledgeSearchSubject", param, "getKnowledgeSearchSubject", requestResultCallBack, this, true, knowledgeEncryption);
    }

    //	演示模式改变知识点数构造数据
    public void resetDemoModeData(int tutorialId, int chapterId, int subjectId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("demonstration/resizeDemonstration");
        // All three ids are sent unfiltered. This is the only call here that passes a subjectId
        // argument directly; the common parameters add subjectId only when the environment's value
        // is positive.
        param.put("tutorialId", tutorialId + "");
        param.put("chapterId", chapterId + "");
        param.put("subjectId", subjectId + "");
        NetWorkConfig.getInstance().get("demonstration/resizeDemonstration", param, "resetDemoModeData", requestResultCallBack, this, true, knowledgeEncryption);
    }

    //	获取知识点知识介绍
    public void getMenuByKnowledgeId(int knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowledgeinfo/getMenuByKnowledgeId");
        param.put("knowledgeId", knowledgeId + "");
        // type is always "1" for this menu lookup.
        param.put("type", "1");
        NetWorkConfig.getInstance().get("knowledgeinfo/getMenuByKnowledgeId", param, "getMenuByKnowledgeId", requestResultCallBack, this, true, knowledgeEncryption);
    }

    //英语语法接口
    public void getEnglishGrammarList(IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("englishGrammar/getGrammarList");
        NetWorkConfig.getInstance().get("englishGrammar/getGrammarList", param, "getEnglishGrammarList", requestResultCallBack, this, true, knowledgeEncryption);
    }

    public void getEnglishWordList(IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("englishGrammar/getWordList");
        NetWorkConfig.getInstance().get("englishGrammar/getWordList", param, "getEnglishWordList", requestResultCallBack, this, true, knowledgeEncryption);

    }

    public void getSearchEnglishGrammar(String searchKey, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("englishGrammar/queryEnglishKnowledge");
        param.put("searchKey", searchKey);
        NetWorkConfig.getInstance().get("englishGrammar/queryEnglishKnowledge", param, "getSearchEnglishGrammar", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 收藏列表
     *
     * @param filterSubjectId
     * @param size
     * @param lastTime
     */
    public void getCollectList(int filterSubjectId, int size, long lastTime, IRequestResultCallBack resultCallBack) {
        HashMap<String, String> param = getSignParam("userKnowledgeCollect/list");
        // filterSubjectId and lastTime are sent only when positive. A first request with lastTime
        // 0 leaves the key out, while size is always sent.
        if (filterSubjectId > 0)
            param.put("filterSubjectId", "" + filterSubjectId);
        param.put("size", "" + size);
        if (lastTime > 0)
            param.put("lastTime", lastTime + "");
        NetWorkConfig.getInstance().get("userKnowledgeCollect/list", param, "getKnowledgeCollectList", resultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 保存收藏
     *
     * @param knowledgeId
     * @param knowledgeIds
     * @param title
     * @param type
     */
    public void saveKnowledgeInfo(String knowledgeId, String knowledgeIds, String title, int type, IRequestResultCallBack resultCallBack) {
        HashMap<String, String> param = getSignParam("userKnowledgeCollect/save");
        param.put("knowledgeId", knowledgeId);
        // knowledgeIds falls back to knowledgeId when empty, so the key is always present. For
        // example, knowledgeId "88" with knowledgeIds "" sends knowledgeIds "88".
        if (!TextUtils.isEmpty(knowledgeIds)) {
            param.put("knowledgeIds", knowledgeIds);
        } else {
            param.put("knowledgeIds", knowledgeId);
        }
        // title is optional. type is always sent as its int text.
        if (!TextUtils.isEmpty(title))
            param.put("title", title);
        param.put("type", "" + type);
        NetWorkConfig.getInstance().get("userKnowledgeCollect/save", param, "saveKnowledgeInfo", resultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 取消收藏
     *
     * @param knowledgeId
     * @param type
     */
    public void cancelKnowledgeInfo(String knowledgeId, int type, IRequestResultCallBack resultCallBack) {
        HashMap<String, String> param = getSignParam("userKnowledgeCollect/cancel");
        param.put("knowledgeId", knowledgeId);
        param.put("type", "" + type);
        NetWorkConfig.getInstance().get("userKnowledgeCollect/cancel", param, "cancelKnowledgeInfo", resultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 删除收藏
     *
     * @param saveIds
     */
    public void deleteKnowledgeSave(String saveIds, IRequestResultCallBack resultCallBack) {
        HashMap<String, String> param = getSignParam("userKnowledgeCollect/delete");
        // saveIds is passed through as one string. Any joining of several ids is left to the
        // caller.
        param.put("saveIds", saveIds);
        NetWorkConfig.getInstance().get("userKnowledgeCollect/delete", param, "deleteKnowledgeSave", resultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 判断是否收藏过列表
     *
     * @param knowledgeId
     */
    public void getKnowledgeSaveInfo(String knowledgeId, IRequestResultCallBack resultCallBack) {
        HashMap<String, String> param = getSignParam("userKnowledgeCollect/getMenuByKnowledgeId");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("userKnowledgeCollect/getMenuByKnowledgeId", param, "getKnowledgeSaveInfo", resultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 打开对应模块是否未读
     */
    public void jumpKnowledgePart(int knowledgeId, int partType, String mapId, int chapterId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/jumpKnowledgePart");
        param.put("knowledgeId", knowledgeId + "");
        param.put("partType", partType + "");

        // A chapterId outside -2 to 0 is sent and mapId is then ignored. Otherwise mapId is sent,
        // or "-1" when it is empty, so exactly one of the two keys is present.
        if (chapterId > 0 || chapterId < -2) {
            param.put("chapterId", chapterId + "");

        } else {
            if (!TextUtils.isEmpty(mapId)) {
                param.put("mapId", mapId + "");
            } else {
                param.put("mapId", "-1");
            }
        }

        NetWorkConfig.getInstance().get("userknowledge/jumpKnowledgePart", param, "jumpKnowledgePart", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 改变该模块已读未读状态
     */
    public void updateKnowledgePartState(String knowledgeId, int partType, String mapId, String chapterId, int partState, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("userknowledge/updateKnowledgePartState");
        param.put("knowledgeId", knowledgeId + "");
        param.put("partType", partType + "");
        param.put("partState", partState + "");
        // An empty chapterId counts as 0 and so takes the mapId branch. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException before any request is sent.
        int cId = TextUtils.isEmpty(chapterId) ? 0 : Integer.parseInt(chapterId);
        if (cId > 0 || cId < -2) {
            // The original string is sent, not cId, so the text reaches the server exactly as the
            // caller gave it.
            param.put("chapterId", chapterId);
        } else {
            param.put("mapId", TextUtils.isEmpty(mapId) ? "-1" : mapId);
        }

        NetWorkConfig.getInstance().get("userknowledge/updateKnowledgePartState", param, "updateKnowledgePartState", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取知识点习题列表
     *
     * @param knowledgeId
     */
    public void getEnglishGrammarExercises(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("englishGrammar/queryEnglishExercises");
        param.put("knowledgeId", knowledgeId);
        NetWorkConfig.getInstance().get("englishGrammar/queryEnglishExercises", param, "getEnglishGrammarExercises", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取该用户知识点在知识库中的统计
     *
     * @param knowledgeIds
     */
    public void getEnglishGrammarState(String knowledgeIds, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("englishGrammar/getUserKnowledge");
        param.put("knowledgeIds", knowledgeIds);
        NetWorkConfig.getInstance().get("englishGrammar/getUserKnowledge", param, "getEnglishGrammarState", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取对应知识点课程ID
     *
     * @param knowledgeId
     * @param requestResultCallBack
     */
    public void getNewConceptCourseIds(String knowledgeId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("newConcept/getLessonId");
        // The knowledgeId argument is sent under the key knowId.
        param.put("knowId", knowledgeId);
        NetWorkConfig.getInstance().get("newConcept/getLessonId", param, "getNewConceptCourseIds", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 知识库本地化数据获取，获取标签
     *
     * @param bookId
     */
    public void getLocationLabel(int bookId, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = getSignParam("knowLocalize/getLocationLabel");
        param.put("bookId", bookId + "");
        // The empty area fields are added after bookId. Since the map is a HashMap, the insertion
        // order has no effect on the request.
        addAreaParamForUserInfo(param);
        NetWorkConfig.getInstance().get("knowLocalize/getLocationLabel", param, "getLocationLabel", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 获取版本信息
     *
     * @param requestResultCallBack
     */
    public void getBookEdition(IRequestResultCallBack requestResultCallBack) {
        String url = "choice/getBookEditionV2";
        // Stage "4" switches to the high-school path. String.valueOf(4).equals(...) is simply
        // false when getEduStageId returns null, so the default path is used then.
        if (String.valueOf(4).equals(KnowledgeConfig.getInstance().getEduStageId())) {
            url = "auth/getHighSchoolBookEditionList";
        }
        // The URL is chosen before signing, so the signature always covers whichever path is
        // actually requested.
        HashMap<String, String> param = getSignParam(url);
        NetWorkConfig.getInstance().get(url, param, "getBookEdition", requestResultCallBack, this, true, knowledgeEncryption);

    }

    /**
     * 根据版本获取书籍名称,高中传String，其他传int
     *
     * @param gradeId
     * @param termId
     * @param editionName
     */
    public void getBookInfo(int gradeId, int termId, int editionId, String gradeTerm, String editionName, IRequestResultCallBack requestResultCallBack) {
        String url = "choice/getBookNameByEdition";
        if (String.valueOf(4).equals(KnowledgeConfig.getInstance().getEduStageId())) {
            url = "auth/getHighSchoolBookInfo";
        }
        HashMap<String, String> param = getSignParam(url);

        // The stage is read again here. Stage "4" sends the two text fields; every other stage
        // sends the three ids as int text.
        if (String.valueOf(4).equals(KnowledgeConfig.getInstance().getEduStageId())){
            param.put("gradeTerm", gradeTerm);
            param.put("editionName", editionName);
        }else {
            param.put("selectedGradeId", gradeId + "");
            param.put("selectedTermId", termId + "");
            param.put("selectedEditionId", editionId + "");
        }

        NetWorkConfig.getInstance().get(url, param, "getBookNameByEdition", requestResultCallBack, this, true, knowledgeEncryption);
    }

    /**
     * 生成云端用户Id
     */
    public void generateUserId(String originUserId, IRequestResultCallBack requestResultCallBack) {
        // No sign is added, and the call passes false in the argument slot where signed requests
        // pass true. The device and product fields come from TestConstantUtil, and appId is this
        // app's package name.
        HashMap<String, String> param = new HashMap<>();
        param.put("originId", originUserId);
        param.put("company", TestConstantUtil.getCompanyName());
        param.put("productBrand", TestConstantUtil.getProductBrand());
        param.put("devicesId", TestConstantUtil.getDevicesId());
        param.put("productName", TestConstantUtil.getProductName());
        param.put("appId", KnowledgeApplication.getApplication().getPackageName());
        NetWorkConfig.getInstance().get("auth/generateUserId", param, "generateUserId", requestResultCallBack, this, false, knowledgeEncryption);
    }

    /**
     * 获取授权许可license
     */
    public void getLicense(String originUserId, IRequestResultCallBack requestResultCallBack) {
        // The same identity fields as generateUserId, but the user id goes under originUserId. The
        // request goes to auth/login with the tag login.
        HashMap<String, String> param = new HashMap<>();
        param.put("devicesId", TestConstantUtil.getDevicesId());
        param.put("company", TestConstantUtil.getCompanyName());
        param.put("originUserId", originUserId);
        param.put("productName", TestConstantUtil.getProductName());
        param.put("productBrand", TestConstantUtil.getProductBrand());
        param.put("appId", KnowledgeApplication.getApplication().getPackageName());

        NetWorkConfig.getInstance().get("auth/login", param, "login", requestResultCallBack, this, false, knowledgeEncryption);
    }

    /**
     * 验证授权合法性
     */
    public void authorizeVerify(String originUserId, String license, IRequestResultCallBack requestResultCallBack) {
        HashMap<String, String> param = new HashMap<>();
        param.put("devicesId", TestConstantUtil.getDevicesId());
        param.put("license", license);
        param.put("company", TestConstantUtil.getCompanyName());
        param.put("originUserId", originUserId);
        param.put("productName", TestConstantUtil.getProductName());
        param.put("productBrand", TestConstantUtil.getProductBrand());
        param.put("appId", KnowledgeApplication.getApplication().getPackageName());

        // JSONObject turns the map into a JSON object string, which is sent as an application/json
        // body through postBody rather than as query parameters.
        String bodyContent = new JSONObject(param).toString();
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), bodyContent);
        NetWorkConfig.getInstance().postBody("auth/verify", requestBody, "verify", requestResultCallBack, this, false, knowledgeEncryption);
    }

    /**
     * 知识库总结配图
     *
     * @param name
     * @param requestResultCallBack
     */
    public void getKnowledgeSummarizeUrl(String name, IRequestResultCallBack requestResultCallBack) {
        // Like getCommonAdvertising, but for the list path. The signature again covers the full
        // absolute address, and encryption is fixed to false.
        HashMap<String, String> param = getSignParam("https://resource.edu-vendor.example/ures/advertising/getCommonAdvertisingList");
        param.put("name", name);
        NetWorkConfig.getInstance().get("https://resource.edu-vendor.example/ures/advertising/getCommonAdvertisingList", param, "getCommonAdvertisingList", requestResultCallBack, this, true, false);
    }

    /**
     * 是否去水印开关
     *
     * @param requestResultCallBack
     */
    public void getConfigItem(IRequestResultCallBack requestResultCallBack) {
        // Sends only identity fields, unsigned, with false in the slot where signed requests pass
        // true.
        String url = "auth/isVideoRemoveLogo";
        HashMap<String, String> param = new HashMap<>();
        param.put("company", TestConstantUtil.getCompanyName());
        param.put("devicesId", TestConstantUtil.getDevicesId());
        param.put("productName", TestConstantUtil.getProductName());
        param.put("productBrand", TestConstantUtil.getProductBrand());
        param.put("appId", KnowledgeApplication.getApplication().getPackageName());
        NetWorkConfig.getInstance().get(url, param, "isVideoRemoveLogo", requestResultCallBack, this, false, knowledgeEncryption);
    }

    //区分不同地区定位地址
    public void addAreaParamForUserInfo(HashMap<String, String> param) {
        // All three area keys are always set to empty strings, so any earlier value for these keys
        // in the map is overwritten.
        param.put("province", "");
        param.put("city", "");
        param.put("region", "");
    }

    @Override
    public String addBaseUrl() {
        // Supplies the base address from NetworkEnvironment each time it is asked, so a change
        // there shows up on the next request.
        return NetworkEnvironment.getHttpAddress();
    }

    @Override
    public HashMap<String, String> addCommonParam() {
        // A new map is built on every call, so no request shares common parameters with another.
        HashMap<String, String> mCommonParamMap = new HashMap<>(16);
        mCommonParamMap.put("userId", KnowledgeConfig.getInstance().getUserId());
        mCommonParamMap.put("machineNo", TestConstantUtil.getDevicesId());
        mCommonParamMap.put("machineType", TestConstantUtil.getProductName());
        mCommonParamMap.put("clientKey", NetworkEnvironment.getClient_key_value());
        mCommonParamMap.put("version", KnowledgeApplication.getApplication().getSystemProperties("persist.noah.version"));
        mCommonParamMap.put("versionTag", KnowledgeApplication.getApplication().getSystemVersion());
        mCommonParamMap.put("versionCode", String.valueOf(KnowledgeApplication.getApplication().getPackageInfo().versionCode));
        // rand joins a random UUID with the current time in milliseconds, so every request gets a
        // different value.
        mCommonParamMap.put("rand", UUID.randomUUID().toString() + System.currentTimeMillis());
        mCommonParamMap.put("xueDuanId", KnowledgeConfig.getInstance().getEduStageId());
        // demonstrationFlag is added only in display mode, and subjectId only when positive.
        // Otherwise both keys are absent rather than empty.
        if (NetworkEnvironment.checkDisplayMode())
            mCommonParamMap.put("demonstrationFlag", "1");
        if (NetworkEnvironment.getSubjectId() > 0)
            mCommonParamMap.put("subjectId", "" + NetworkEnvironment.getSubjectId());
        mCommonParamMap.put("baseProvince", KnowledgeApplication.getApplication().getProvince());
        mCommonParamMap.put("baseCity", KnowledgeApplication.getApplication().getCity());
        mCommonParamMap.put("horizontalVerticaFlag", "0");//是否竖屏 普通的为0
        mCommonParamMap.put("company", TestConstantUtil.getCompanyName());
        return mCommonParamMap;
    }

    @Override
    public HashMap<String, String> addHeader() {
        // Returns the shared field rather than a copy, so anything a caller puts into it persists
        // for later requests.
        return headParam;
    }

    @Override
    public SSLSocketFactory sslSocketFactory() {
        return null;
    }

    @Override
    public HostnameVerifier hostNameVerifier() {
        return null;
    }

    @Override
    public X509TrustManager x509TrustManager() {
        return null;
    }

    /**
     * Each call starts a new map that holds only "sign", computed from the given path with the
     * method "GET" and the secret key value. Callers then add their own fields to the returned
     * map.
     */
    private HashMap<String, String> getSignParam(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", SignUtil.getSign(url, "GET", NetworkEnvironment.getSecret_key_value(), null));
        return params;
    }

    /**
     * Identical to getSignParam except that the method passed to SignUtil is "POST", so the same
     * path yields a signature made for POST.
     */
    private HashMap<String, String> getPostSignParam(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", SignUtil.getSign(url, "POST", NetworkEnvironment.getSecret_key_value(), null));
        return params;
    }
}
