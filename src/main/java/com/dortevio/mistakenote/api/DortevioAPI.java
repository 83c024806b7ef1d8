/*
 * Builds and sends the mistake-notebook network requests. Each public method fills a parameter
 * map, starting with the device, product, user and version fields from addCommonParameter, then
 * adds its own fields and computes a sign over the map. It then passes the URL, the parameters, an
 * optional JSON body or files and the caller's callback to an async send method inherited from
 * BaseAPI. Results reach callers only through that callback; an exception while building a request
 * is printed and logged, and the callback is not called from here. The list filters turn UI labels
 * from string resources into the codes the server expects, joined with "@@".
 */
package com.dortevio.mistakenote.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendalin.android.cache.StringUtils;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.onlinedata.AskQuestionsData;
import com.dortevio.dbrelated.mistakenote.onlinedata.OnlineQuestionsData;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.ApplicationHolder;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.entity.KnowledgeOrChapterItem;
import com.dortevio.mistakenote.entity.NoteData;
import com.dortevio.mistakenote.entity.WrongResult;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.tools.SignUtil;
import com.dortevio.tools.SubjectUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Declares no state beyond TAG; each method builds a fresh map per call. T appears here only as
 * the type argument of the CallBack<T> handed to the send methods.
 */
public class DortevioAPI <T> extends BaseAPI<T>{

    /**
     * Resolves to "dortevio.DortevioAPI" and tags every log line here except the getWrongTopicList
     * filter traces, which log under "LEM".
     */
    private final static String TAG = "dortevio." + DortevioAPI.class.getSimpleName();


    /**
     * Adds the fields that start every request except those from getReviewData and
     * updateMistakeRecord, which never call it. It returns silently on a null map. Callers run it
     * before their own puts, so a later put with the same key, such as userid in
     * uploadOnlineWrongQuestion, replaces the common value. Keys are case-sensitive: the "userId"
     * added by the ask methods sits beside "userid" rather than replacing it.
     */
    public static void addCommonParameter(Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("machine_no", TestConstantUtil.PRODUCT_ID);//设备唯一ID
        params.put("modelCode", TestConstantUtil.PRODUCT_NAME);//产品名称
        params.put("userid", KnowledgeConfig.getInstance().getUserId());//用户ID
        // The version code of this app's own package, read through the application context and
        // turned into a string by the "" + concatenation.
        params.put("verNo", "" + Utils.getVersionCode(ApplicationHolder.getInstance().getContext(),
                ApplicationHolder.getInstance().getContext().getPackageName()));//版本号
    }

    /**
     * 打印记录列表接口
     */
    public void getPrintRecordList(int page, int pageSize, int pageTag, CallBack<T> callback) {
        // TreeMap keeps keys in ascending order, so the same set of fields always iterates in the
        // same order when handed to the signer and the sender.
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_PRINT_RECORD;//行为
        try {
            addCommonParameter(params);
            params.put("pageIndex", "" + page);//加载的页码
            params.put("pageSize", "" + pageSize);//每页显示的数量
            // pageTag is sent as startSetId next to pageIndex, so the server gets both a page
            // number and a starting record id.
            params.put("startSetId", "" + pageTag);//起始记录id
            // The sign is computed from the map as it stands at this point, so it is put after
            // every other field. The verb string given here matches the asynGet call below.
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getPrintRecordList " + e.getMessage());
        }
    }

    /**
     * 删除打印记录列表接口
     */
    public void deletePrintRecord(String ids, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_DELETE_PRINT_RECORD;//行为
        try {
            addCommonParameter(params);
            // ids is a single preformatted string passed through unchanged; this method does not
            // split or check it.
            params.put("ids", ids);//需要删除的id号
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in deletePrintRecord " + e.getMessage());
        }
    }

    /**
     * 获取错题本介绍的接口。
     */
    public void getMistakeNoteIntro(CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_MISTAKENOTE_INTRO;//行为
        try {
            addCommonParameter(params);
            // A fixed literal is the only request-specific field, so every call asks for the same
            // named entry.
            params.put("name", "\u9519\u9898\u672c\u4ecb\u7ecd");
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getMistakeNoteIntro " + e.getMessage());
        }
    }



    /**
     * 上传拍照错题，使用参数为base64字符串格式
     */
    public void uploadImagesBaseStr(List<String> titles, List<String> answers, CallBack<T> callback) {
        // A HashMap here, unlike the TreeMap used by most methods, so the parameters are not kept
        // in sorted key order.
        Map<String, String> params = new HashMap<>();
        Map<String, File> mFileMap = new HashMap<>();
        String url = Resource.API_UPLOAD_IMAGES;
        try {
            addCommonParameter(params);
            // Only the first three titles are sent, as titleFirst, titleSecond and titleThird; a
            // list of four sends three and drops the last. An empty list sends no title field.
            // titles itself must not be null: size() is called on it inside the try, and the
            // resulting exception ends the request with a log only.
            if (titles.size()> 0){
                params.put("titleFirst", Utils.imageToBase64(titles.get(0)));
                Log.v(TAG, "titleFirst size = "+Utils.imageToBase64(titles.get(0)).length() + "; path = "+titles.get(0));
                if (titles.size() > 1) {
                    params.put("titleSecond", Utils.imageToBase64(titles.get(1)));
                    if(titles.size() > 2) {
                        params.put("titleThird", Utils.imageToBase64(titles.get(2)));
                    }
                }
            }

            // answers may be null or empty, and then no answer field is sent; otherwise the same
            // three-slot rule as for titles applies.
            if (answers != null && answers.size()>0){
                params.put("answerFirst", Utils.imageToBase64(answers.get(0)));
                if (answers.size() > 1) {
                    params.put("answerSecond", Utils.imageToBase64(answers.get(1)));
                    if(answers.size() > 2) {
                        params.put("answerThird", Utils.imageToBase64(answers.get(2)));
                    }
                }
            }

            // The base64 image strings are already in the map, so they are among the values passed
            // to the signer.
            params.put("sign", Utils.getSignInfo(params, "POST", url));
            Log.v(TAG, "uploadImagesBaseStr, url = " + url);
            // The parameters carry whole images as base64 text, and this post variant is the one
            // called for them.
            asynPostWithLargeData(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadImagesBaseStr " + e.getMessage());
        }
    }

    /**
     * 上传需要打印的错题列表并生成pdf
     * @param ids 需要上传错题的id列表
     * @param questionCode 需要打印的错题的code列表
     * @param choosePrintStyleValue 打印样式
     * @param choosePrinterType 打印风格
     * @param needSimilar 是否需要同步相似题
     * @param callback  回调
     */
    public void uploadWrongQuestionsAndGeneratePdf(String ids, String questionCode,
                                                   int choosePrintStyleValue,
                                                   int choosePrinterType,
                                                   String documentName,
                                                   boolean needSimilar,
                                                   int similarCount,
                                                   CallBack<T> callback) {
        Map<String, String> params = new TreeMap<>();//数据
        String url = Resource.API_UPLOAD_WRONG_QUESTIONS_AND_GENERATE_PDF_NEW;//行为
        try {
            addCommonParameter(params);
            Log.v(TAG, "ids = " + ids);
            // The ids argument travels under questionCodeAndIds and questionCode under flags; the
            // Java parameter names and the server keys differ.
            params.put("questionCodeAndIds", ids);//需要上传错题的id列表
            params.put("flags", questionCode);//需要打印的错题的code列表
            params.put("choosePrintState", "" + choosePrintStyleValue);//打印样式
            params.put("choosePrintType", "" + choosePrinterType);//打印风格
            params.put("name", documentName);//文档名称
            // Booleans go out as "1" or "0": needSimilar true with similarCount 5 sends
            // needSimilar=1 and similarCount=5. similarCount is sent even when needSimilar is
            // false.
            params.put("needSimilar", needSimilar?"1":"0");//是否需要同步相似题
            params.put("similarCount", "" + similarCount);//相似题数量
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadWrongQuestionsAndGeneratePdf " + e.getMessage());
        }
    }

    /**
     * 上传错题至网络端
     */
    public void uploadOnlineWrongQuestion(NoteItemData item, CallBack<T> callback) {
        // A null item sends nothing, and the callback is never called.
        if (item == null) {
            return;
        }
        Log.v(TAG, "item.json = " + item.writeToJson());
        Map<String, String> params = new TreeMap<>();//数据
        String url = Resource.API_UPLOAD_ONLINE_WRONG_QUESTIONS;//行为
        try {
            addCommonParameter(params);

            // Overrides the common userid with the item's uid, because put on an existing key
            // replaces its value.
            params.put("userid", item.uid);
            params.put("questionid", item.id);
            params.put("questionType", item.questionType);
            params.put("type", item.addType);
            params.put("subjectid", item.subject);
            params.put("source", item.source);
            params.put("answer", item.yourAns);
            params.put("isright", item.isRight);
            params.put("ismaster", item.isMaster);
            params.put("kpointname", item.knowName);
            params.put("description", item.describe);

            // Signed with "POST" to match asynPost. The eleven item fields, including any that are
            // null, are already in the map at this point.
            params.put("sign", Utils.getSignInfo(params, "POST", url));//验证码
            asynPost(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadOnlineWrongQuestion " + e.getMessage());
        }
    }

    /**
     * 获取询题的错题列表
     * @param userId 用户id
     * @param page 加载的页码
     * @param pagesize 每页加载的数据条数
     * @param callback 回调在此
     */
    public void getAskMistakeListInfo(String userId, int page, int pagesize, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_ASK_GET_NEW_COLLECT_QUESTION;//行为
        try {
            addCommonParameter(params);
            params.put("userId", userId);
            params.put("page",  "" + page);//加载的页码
            params.put("size", "" + pagesize);//每页显示的数量
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getAskMistakeListInfo " + e.getMessage());
        }
    }

    /**
     * 删除询题的错题
     * @param ids  需要删除的错题id集合
     * @param callback 回调
     */
    public void deleteAskWrong(String userid, List<String> ids, CallBack<T> callback) {
        Map<String, String> params = new TreeMap<>();
        String url = Resource.API_ASK_DELETE_NEW_COLLECT_QUESTION;
        try {
            // Builds an org.json array, so ids ["a","b"] go out as the text ["a","b"]. A null ids
            // list throws inside the try, and nothing is sent.
            JSONArray jsonArray = new JSONArray();
            for (int i =0;i<ids.size();i++){
                jsonArray.put(ids.get(i));
            }
            addCommonParameter(params);
            params.put("userId", userid);
            params.put("ids", jsonArray.toString());
            // The verb given to the signer, "POST", matches the asynPost call below.
            params.put("sign", Utils.getSignInfo(params, "POST", url));
            asynPost(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in deleteAskWrong " + e.getMessage());
        }
    }

    //校验有没有打印权限
    public void getPrintSettingSwitch(String userId, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_PRINT_SETTING_SWITCH;//行为
        try {
            addCommonParameter(params);
            // Replaces the common userid with the one passed in; passing the current user leaves
            // the value unchanged.
            params.put("userid", userId);
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getPrintSettingSwitch " + e.getMessage());
        }
    }

    /**
     * 获取询题题的内容块
     */
    public void getAskSubjectList(String userId, List<Long> ids, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_ASK_GET_NEW_QUESTION_CONTENT;//行为
        try {
            addCommonParameter(params);
            params.put("userId", userId);//询题用户
            // Long ids become a JSON number array, so [12, 34] is sent as the text [12,34],
            // carried as a GET parameter.
            JSONArray questionIds=new JSONArray();
            for (int i = 0;i<ids.size();i++) {
                questionIds.put(ids.get(i));
            }
            params.put("questionIds", questionIds.toString());//需要获取的错题ID集合
            params.put("id", "YOUR_APP_ID");//appId
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getAskSubjectList " + e.getMessage());
        }
    }

    /**
     * 更新学科/错因等接口
     * @param userid 用户id
     * @param isSubject 是否更新学科
     * @param isErrorCause 是否更新错因
     * @param questionId 本地题或网络题的题号
     * @param content 对应要更新学科或错因等的具体内容
     * @param callback 回调
     */
    public void updateMistakeRecord(String userid, boolean isSubject,
                                    boolean isErrorCause, String questionId, String content, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        // userid is appended to the URL query because this request passes no parameter map (null
        // below) and adds no sign.
        String url = Resource.API_UPLOAD_WRONG_QUESTIONS_RECORDS + "?userid=" + userid;//行为
        try {
            AskQuestionsData askQuestionsData = new AskQuestionsData();
            // The body always holds exactly one record in a one-element array.
            askQuestionsData.mistakeRecordVos = new OnlineQuestionsData.OnlineQuesion[1];
            OnlineQuestionsData.OnlineQuesion mistakeRecordVos = new OnlineQuestionsData.OnlineQuesion();
            mistakeRecordVos.questionid = questionId;
            mistakeRecordVos.userid = userid;
            mistakeRecordVos.type = "type_have_id";
            // At most one field is updated per call. isSubject takes precedence over isErrorCause,
            // so with both true only subjectid is set; with both false, only questionid, userid
            // and type are sent. For a subject, content is mapped through
            // SubjectUtils.chineseSubjecToId and stored as text.
            if(isSubject){
                mistakeRecordVos.subjectid = "" + SubjectUtils.chineseSubjecToId(content);
            }else if (isErrorCause){
                mistakeRecordVos.errorcause = content;
            }
            askQuestionsData.mistakeRecordVos[0] = mistakeRecordVos;
            Log.v(TAG, "mistakeRecordVos = " + askQuestionsData.writeToJson());
            // The record JSON is the whole request body; no parameters accompany it.
            asynJsonPost(url, null, askQuestionsData.writeToJson(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in updateMistakeRecord " + e.getMessage());
        }
    }

    /**
     * 获取错题列表
     */
    public void getWrongTopicList(int phaseid, boolean isAllType, String subjectName, boolean isAllMaster, boolean isMaster, String kpointname, String chapter, boolean allType, int pageIndex, int pageSize, CallBack<T> callback)
    {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_WRONG_TOPIC_LIST;//行为
        try {
            addCommonParameter(params);
            params.put("pageIndex",pageIndex + "");//加载的页码
            params.put("pageSize", pageSize + "");//每页显示的数量

            // isAllType true leaves subjectid out; otherwise subjectName is mapped to its id.
            if (!isAllType)
             {
                params.put("subjectid",  "" + SubjectUtils.chineseSubjecToId(subjectName));//学科
            }
            // isAllMaster true omits the mastery filter; otherwise isMaster picks "1" or "0".
            if (!isAllMaster) {
                params.put("master", isMaster ? "1" : "0");//掌握度
            }

             Log.v("LEM", "getWrongTopicList isIncludeAllType=" + allType);

            // allType is a separate flag from isAllType. When it is false, knowledgePoint and
            // chapter are each added only if Utils.isNullOrNil rejects them as empty, so both can
            // still be absent.
            if (!allType)
            {

               Log.v("LEM", "getWrongTopicList knowledgePointName=" + kpointname);
               Log.v("LEM", "getWrongTopicList chapter=" + chapter);


                if(!Utils.isNullOrNil(kpointname))
                {
                    params.put("knowledgePoint", kpointname);
                }
                if (!Utils.isNullOrNil(chapter))
                {
                    params.put("chapter", chapter);
                }
            }
            // phaseid is always sent, after the optional filters and before the sign.
            params.put("phaseid", phaseid + "");//学段
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getWrongTopicList " + e.getMessage());
        }
    }

    /**
     * 获取错题列表，该接口参数有所增加，请注意
     */
    public void getWrongTopicListNew(int phaseid, String subjectName,
                                     List<String> master, String startDate, String endDate,
                                     List<String> sources, List<KnowledgeOrChapterItem> itemList,
                                     String pattern, int pageIndex, int pageSize, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        // Separator for the multi-valued filters below: values are joined with it, then the
        // trailing copy is cut off.
        String key = "@@";
        String url = Resource.API_GET_WRONG_TOPIC_LIST;//行为
        try {
            addCommonParameter(params);
            params.put("pageIndex",pageIndex + "");//加载的页码
            params.put("pageSize", pageSize + "");//每页显示的数量
            //学科
            if(!subjectName.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.all))) {
                params.put("subjectid", "" + SubjectUtils.chineseSubjecToId(subjectName));
            }
            //掌握度
            if(master != null && master.size() != 0 &&
                    !master.get(0).equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.all))) {
                String len = "";
                // The four mastery labels map to 0, 1, 2 and 3 in that order, and other strings
                // add nothing. For example, the not-understand and absolute-understand labels give
                // "0@@3@@", which is trimmed below to "0@@3".
                for(int i = 0; i< master.size(); i++) {
                    String tempMaster = master.get(i);
                    if (tempMaster.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.mastery_not_understand))) {
                        len += "0"+key;
                    }else if (tempMaster.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.mastery_understand_little))) {
                        len += "1"+key;
                    }else if (tempMaster.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.mastery_basically_understand))) {
                        len += "2"+key;
                    }else if (tempMaster.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.mastery_absolute_understand))) {
                        len += "3"+key;
                    }
                }
                // Cuts the trailing separator. If no entry matched, len is empty, substring gets a
                // negative end and throws, and the catch logs it without sending.
                len = len.substring(0, len.length()-key.length());
                params.put("masters",  len);
            }
            //开始日期
            if(!StringUtils.isEmpty(startDate)) {
                params.put("startDate",startDate);
            }
            //结束日期
            if(!StringUtils.isEmpty(endDate)) {
                params.put("endDate",endDate);
            }
            //来源
            if(sources != null && sources.size() != 0 &&
                    !sources.get(0).equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.all))) {
                String len = "";
                for(int i = 0; i< sources.size(); i++) {
                    len += sources.get(i)+key;
                }
                len = len.substring(0, len.length()-key.length());
                params.put("sources",  len);
            }
            //知识点/章节
            if (!(itemList == null || itemList.size() == 0 || itemList.get(0).getFlag() == 0)) {
                String knowledges = "";
                String chapters = "";
                for(int i = 0; i< itemList.size(); i++) {
                    KnowledgeOrChapterItem item = itemList.get(i);
                    if (item.getFlag() == 1) {//知识点
                        if(item.getValues() != null){
                            for (int j = 0; j < item.getValues().size(); j++) {
                                knowledges += item.getValues().get(j)+key;
                            }
                        }
                    }else if (item.getFlag() == 2) {//章节
                        chapters += item.getNewValue()+key;
                    }
                }
                // Each joined list is trimmed and then URL-encoded as UTF-8, so "a@@b" is stored
                // as "a%40%40b". A list that gathered nothing is omitted.
                if (!Utils.isNullOrNil(knowledges)) {
                    knowledges = knowledges.substring(0, knowledges.length() - key.length());
                    params.put("knowledgePoints", URLEncoder.encode(knowledges, "utf-8"));
                }
                if (!Utils.isNullOrNil(chapters)) {
                    chapters = chapters.substring(0, chapters.length() - key.length());
                    params.put("chapters", URLEncoder.encode(chapters, "utf-8"));
                }
            }
            //导入方式
            int patternTemp = 0;
            if(pattern.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.all))) {
                patternTemp = 0;
            }else if (pattern.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.import_mode_photo))) {
                patternTemp = 1;
            }else if (pattern.equals(ApplicationHolder.getInstance().getContext().getResources().getString(R.string.import_mode_internal_device))) {
                patternTemp = 2;
            }
            params.put("pattern",  "" + patternTemp);

            //学段
            params.put("phaseid", phaseid + "");
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getWrongTopicListNew " + e.getMessage());
        }
    }


    /**
     * 批量删除错题接口
     */
    public void deleteWrongTopic(int phaseid,
                                 String questionids,
                                 String questioncodes,
                                 CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_DELETE_WRONG_TOPIC;//行为
        try {
            addCommonParameter(params);
            params.put("phaseid", "" + phaseid);
            // Both id strings are optional; with neither, only the common fields and phaseid are
            // signed and sent.
            if(!Utils.isNullOrNil(questionids)) {
                params.put("questionids", questionids);
            }
            if(!Utils.isNullOrNil(questioncodes)) {
                params.put("questioncodes", questioncodes);
            }
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in deleteWrongTopic " + e.getMessage());
        }
    }


    /**
     * 更新知识点/错因/掌握度等接口
     */
    public void updateWrongTopic(String userid, int phaseid, boolean netQuestion, String idOrKey, NoteItemData itemData, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_UPDATE_WRONG_TOPIC;//行为
        try {
            addCommonParameter(params);
            // As with the common fields, this userid replaces the one from addCommonParameter.
            params.put("userid", userid);
            params.put("phaseid", "" + phaseid);
            params.put("netQuestion", netQuestion?"1":"0");
            params.put("idOrKey", idOrKey);

            // Only non-null fields of itemData are written, so the body lists just the fields the
            // caller set. itemData itself must not be null, or the request is dropped with a log.
            JSONObject updateObj = new JSONObject();
            if (itemData.subject != null) {
                updateObj.put("subject", itemData.subject);
                // subjectid is stored here as the value returned by chineseSubjecToId, whereas
                // updateWrongTopicNew stores it as text.
                updateObj.put("subjectid", SubjectUtils.chineseSubjecToId(itemData.subject));
            }
            if (itemData.chapter != null) {
                updateObj.put("chapter", itemData.chapter);
            }
            if (itemData.questionType != null) {
                updateObj.put("questiontype", itemData.questionType);
            }
            if (itemData.errorCause != null) {
                updateObj.put("errorcause", itemData.errorCause);
            }
            if (itemData.description != null) {
                updateObj.put("description", itemData.description);
            }
            if (itemData.isMaster != null) {
                updateObj.put("ismaster", itemData.isMaster);
            }
            if (itemData.isRight != null) {
                updateObj.put("isright", itemData.isRight);
            }
            if (itemData.onlyShowOriginImg != null) {
                updateObj.put("onlyShowOriginImg", itemData.onlyShowOriginImg);
            }
            Log.v(TAG, "obj = " + updateObj.toString());
            // The common and id fields go as parameters and the update object as the JSON body; no
            // sign is added for this request.
            asynJsonPost(url, params, updateObj.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in updateWrongTopic " + e.getMessage());
        }
    }


    /**
     * 更新知识点/错因/掌握度等接口，该接口有所改版，请注意
     */
    public void updateWrongTopicNew(String userid, int phaseid, boolean netQuestion, String idOrKey,
                                    NoteItemData itemData,
                                    Map<String, String> imgRealyPath,
                                    CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_UPDATE_WRONG_TOPIC;//行为
        try {
            addCommonParameter(params);
            params.put("userid", userid);
            params.put("phaseid", "" + phaseid);
            params.put("netQuestion", netQuestion?"1":"0");
            params.put("idOrKey", idOrKey);

            JSONObject updateObj = new JSONObject();
            if (itemData.subject != null) {
                updateObj.put("subject", itemData.subject);
                updateObj.put("subjectid", "" + SubjectUtils.chineseSubjecToId(itemData.subject));
            }
            if (itemData.chapter != null) {
                updateObj.put("chapter", itemData.chapter);
            }
            if (itemData.questionType != null) {
                updateObj.put("questiontype", itemData.questionType);
            }
            if (itemData.errorCause != null) {
                updateObj.put("errorcause", itemData.errorCause);
            }
            if (itemData.description != null) {
                updateObj.put("description", itemData.description);
            }
            if (itemData.isMaster != null) {
                updateObj.put("ismaster", itemData.isMaster);
            }
            // masterLevel, bookName, grade and descriptionImgs are the body fields this variant
            // adds over updateWrongTopic, and isRight is not written here.
            if (itemData.masterLevel != null) {
                updateObj.put("masterLevel", itemData.masterLevel);
            }
            if (itemData.onlyShowOriginImg != null) {
                updateObj.put("onlyShowOriginImg", itemData.onlyShowOriginImg);
            }
            if (itemData.bookName != null) {
                updateObj.put("bookName", itemData.bookName);
            }
            if (itemData.grade != null) {
                updateObj.put("grade", itemData.grade);
            }

            // descriptionImgs holds local paths, and each is replaced by its entry in
            // imgRealyPath, keeping the order. A path with no entry adds null. imgRealyPath must
            // be non-null whenever descriptionImgs is.
            if (itemData.descriptionImgs != null) {
                List<String> uploadSet = new ArrayList<>();//需要上传的列表
                String log = "";
                //本地路径映射为对应的网络路径
                for (int i = 0; i < itemData.descriptionImgs.size(); i++) {
                    uploadSet.add(imgRealyPath.get(itemData.descriptionImgs.get(i)));
                    log += imgRealyPath.get(itemData.descriptionImgs.get(i)) + ";";
                }
                Log.v(TAG, "descImg size = " + uploadSet.size() + "; str = " + log);
                // fastjson writes the list as a JSON array in the body, so an empty
                // descriptionImgs sends an empty array rather than omitting the key.
                updateObj.put("descriptionImgs", uploadSet);
            }

            Log.v(TAG, "obj.toString = " + updateObj.toString());
            asynJsonPost(url, params, updateObj.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in updateWrongTopicNew " + e.getMessage());
        }
    }

    /**
     * 通过题目id获取错题的具体情况
     */
    public void getQuestionRecordByQuestionid(long questionid, CallBack<T> callback) {
        Map<String, String> params = new TreeMap<>();
        String url = Resource.API_GET_QUESTION_RECORD_BY_CONDITIONS;
        try {
            addCommonParameter(params);
            // A fresh random UUID per call, so two lookups of the same question never carry
            // identical parameter sets.
            params.put("rand", UUID.randomUUID().toString());
            params.put("client_key", Resource.client_key_value);
            params.put("questionid", "" + questionid);
            // Signed with SignUtil.getSign1 over the URL, the verb, the secret key and all params,
            // rather than with Utils.getSignInfo; rand and client_key are already in the map.
            String sign = SignUtil.getSign1(url, "GET", Resource.secret_key_value, params);
            params.put("sign", sign);
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getQuestionRecordByQuestionid " + e.getMessage());
        }
    }





    /**
     * 上传图片接口
     * @param path 图片路径
     */
    public void uploadImage(String path, CallBack<T> callback) {
        Map<String,String> params = new HashMap<>();//数据
        Map<String,File> files = new HashMap<>();//图片
        // The File is created before the try, so a null path throws a NullPointerException to the
        // caller instead of being logged.
        files.put("img", new File(path));
        String url = Resource.API_UPLOAD_IMAGE;//行为
        try {
            addCommonParameter(params);
            params.put("sign", Utils.getSignInfo(params, "POST", url));
            Log.v(TAG, "uploadImage, url = " + url);
            // Only the common fields and the sign travel as parameters; the image goes as the file
            // part named "img".
            asynPostWithFiles(url, params, files, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadImage " + e.getMessage());
        }
    }

    /**
     * 通过题号获取错题的具体情况
     */
    public void getQuestionRecordByQuestionCode(String questioncode, CallBack<T> callback) {
        Map<String, String> params = new TreeMap<>();
        String url = Resource.API_GET_QUESTION_RECORD_BY_CONDITIONS;
        try {
            addCommonParameter(params);
            params.put("rand", UUID.randomUUID().toString());
            params.put("client_key", Resource.client_key_value);
            params.put("questioncode", questioncode);
            // Signed the same way as getQuestionRecordByQuestionid; only the lookup key differs,
            // questioncode instead of questionid.
            String sign = SignUtil.getSign1(url, "GET", Resource.secret_key_value, params);
            params.put("sign", sign);
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getQuestionRecordByQuestionCode " + e.getMessage());
        }
    }

    /**
     * 日期筛选错题接口
     */
    public void getMistakeListLimitByDate(int type,
                                          int subjectid,
                                          int phaseid,
                                          String startDate,
                                          String endDate,
                                          String masters,
                                          int pageIndex,
                                          int pageSize,
                                          CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_MISTAKELIST_LIMIT_BY_DATE;//行为
        try {
            addCommonParameter(params);
            params.put("phaseid", phaseid + "");
            params.put("startDate", startDate);
            params.put("endDate", endDate);

            // masters is optional, but startDate and endDate are always put, even when null.
            if(!Utils.isNullOrNil(masters)){
                params.put("masters", masters);
            }

            params.put("type", "" + type);
            params.put("subjectid", "" + subjectid);
            params.put("pageIndex", "" + pageIndex);
            params.put("pageSize", "" + pageSize);
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getMistakeListLimitByDate " + e.getMessage());
        }
    }

    /**
     * 生成新词pdf文档接口
     */
    public void uploadNewWordInfoAndGeneratePdf(String data, //查询的新词传json字符串
                                                int number,
                                                int choosePrinterType,
                                                CallBack<T> callback) {
        Map<String, String> params = new TreeMap<>();//数据
        String url = Resource.API_UPLOAD_NEW_WORD_AND_GENERATE_PDF_NEW;//行为
        try {
            addCommonParameter(params);
            Log.v(TAG, "data = " + data);
            params.put("queryData", data);
            // number and choosePrinterType go out as plain decimal strings.
            params.put("number", String.valueOf(number));
            params.put("choosePrintType", String.valueOf(choosePrinterType));
            // The JSON text in queryData is a signed form parameter sent by POST, not a JSON body.
            params.put("sign", Utils.getSignInfo(params, "POST", url));//验证码
            asynPost(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadWrongQuestionsAndGeneratePdf " + e.getMessage());
        }
    }

    /**
     * 新词pdf文档打印记录列表接口
     */
    public void getNewWordPdfRecord(int pageNum, int pageSize,  CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_NEW_WORD_RECORD;//行为
        try {
            addCommonParameter(params);
            Log.v(TAG, "pageIndex = " + pageNum + " pageSize = " + pageSize);
            params.put("pageIndex", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadWrongQuestionsAndGeneratePdf " + e.getMessage());
        }
    }


    /**
     * 删除新词pdf打印记录列表接口
     */
    public void deleteNewWordPdfRecord(String ids, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_DELETE_NEW_WORD_RECORD;//行为
        try {
            addCommonParameter(params);
            Log.v(TAG, "ids = " + ids);
            params.put("ids", ids);//        需要删除的id号
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadWrongQuestionsAndGeneratePdf " + e.getMessage());
        }
    }

    /**
     * 获取回顾数据
     */
    public void getReviewData(String userid, int objectNum, String startDate, String endDate, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_REVIEW_DATA;//行为
        try {
            // No addCommonParameter here: the signed map holds only these four fields, and
            // objectNum is sent under the key phaseid.
            params.put("userid", userid);
            params.put("phaseid", "" + objectNum);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getReviewData " + e.getMessage());
        }
    }

    /**
     * 通过printId获取错题列表
     */
    public void getWrongTopicListByPrintId(int printId,  CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_WRONG_TOPIC_LIST_BY_PRINT_ID;//行为
        try {
            addCommonParameter(params);
            // printId is sent under the key pdfId.
            params.put("pdfId", "" + printId);
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getWrongTopicListByPrintId " + e.getMessage());
        }
    }

    /**
     * 回传错题结果
     */
    public void uploadWrongResults(int printId,  List<WrongResult> list, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_UPLOAD_WRONG_RESULT;//行为
        try {
            addCommonParameter(params);
            params.put("pdfId", "" + printId);
            // A null list sends an empty body; otherwise fastjson serializes the results as a JSON
            // array.
            String jsonStr = "";
            if(list != null) {
                jsonStr = JSON.toJSONString(list);
            }
            // The sign covers the parameters only; the JSON body is not in the map given to
            // getSignInfo.
            params.put("sign", Utils.getSignInfo(params, "POST", url));
            Log.v(TAG, "content = " + jsonStr);
            asynJsonPost(url, params, jsonStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadWrongResults " + e.getMessage());
        }
    }

    /**
     * 检测是否有检索权限
     * @param callback 回调
     */
    public void getMistakeSearchPermission(CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_ASK_SWITCH;//行为
        try {
            addCommonParameter(params);
            // machine carries Resource.getProductName() in addition to the common modelCode.
            params.put("machine", Resource.getProductName());//产品名称
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getMistakeSearchPermission " + e.getMessage());
        }
    }

    /**
     * 回传对错结果
     */
    public void uploadIsRightResults(List<WrongResult> list, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_UPLOAD_IS_RIGHT_RESULT;//行为
        try {
            addCommonParameter(params);
            // Follows the uploadWrongResults pattern without a pdfId parameter: a null list gives
            // an empty body, and the sign covers only the parameters.
            String jsonStr = "";
            if(list != null) {
                jsonStr = JSON.toJSONString(list);
            }
            params.put("sign", Utils.getSignInfo(params, "POST", url));
            Log.v(TAG, "content = " + jsonStr);
            asynJsonPost(url, params, jsonStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in uploadIsRightResults " + e.getMessage());
        }
    }

    /**
     * 修复异常数据
     */
    public void correctAbnormalDatas(List<NoteData> list, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_CORRECT_ABNORMAL_DATAS;//行为
        try {
            addCommonParameter(params);
            // The same pattern for NoteData records: a null list gives an empty body, and the sign
            // covers only the parameters.
            String jsonStr = "";
            if(list != null) {
                jsonStr = JSON.toJSONString(list);
            }
            params.put("sign", Utils.getSignInfo(params, "POST", url));
            Log.v(TAG, "content = " + jsonStr);
            asynJsonPost(url, params, jsonStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in correctAbnormalDatas " + e.getMessage());
        }
    }

    /**
     * 通过多个Code值获取题目信息接口
     */
    public void getQuestionByCodes(List<String> codes, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_QUESTION_INFO_BY_CODES;//行为
        try {
            // Each code is followed by a comma, including the last, so ["a","b"] gives "a,b," and
            // an empty list gives an empty string. A null list throws, and nothing is sent.
            String codesTemp = "";
            for(String code : codes) {
                codesTemp += code + ",";
            }

            addCommonParameter(params);
            params.put("codes", codesTemp);
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getQuestionByCodes " + e.getMessage());
        }
    }

    /**
     * 查询是否开通相似题权限的接口
     */
    public void getSimilarTopicSwitch(String userid, CallBack<T> callback) {
        Map<String,String> params = new TreeMap<>();//数据
        String url = Resource.API_GET_SIMILAR_TOPIC_SWITCH_V2;//行为
        try {
            addCommonParameter(params);
            // Replaces the common userid with the argument before signing.
            params.put("userid", userid);
            params.put("sign", Utils.getSignInfo(params, "GET", url));//验证码
            asynGet(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getSimilarTopicSwitch " + e.getMessage());
        }
    }
}
