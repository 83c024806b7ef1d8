package com.dortevio.mistakenote.mvp.contract;

import android.util.Log;

import com.google.gson.Gson;
import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.textpage.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserQuestion{

    //图片标志
    private final static String TAG_IMG_L = "{{";
    private final static String TAG_IMG_R = "}}";
    //动画标志
    private final static String TAG_FLASH_L = "<flash>";
    private final static String TAG_FLASH_R = "</flash>";
    //音频标志
    private final static String TAG_SOUND_L = "<sound>";
    private final static String TAG_SOUND_R = "</sound>";
    //视频标志
    private final static String TAG_VIDEO_L = "<视频>";
    private final static String TAG_VIDEO_R = "</视频>";
    //英语听力标志
    private final static String TAG_YYT_L = "<yyt>";
    private final static String TAG_YYT_R = "</yyt>";
    //数学分式
    private final static String TAG_FRAME_L = "<frame>";
    private final static String TAG_FRAME_R = "</frame>";
    //纵式算式（数学）
    private final static String TAG_DMS_L = "<dms>";
    private final static String TAG_DMS_R = "</dms>";
    //横式算式（数学）
    private final static String TAG_DMP_L = "<dmp>";
    private final static String TAG_DMP_R = "</dmp>";
    private final static String TAG_MATH_VER_L = "<vermath>";
    private final static String TAG_MATH_VER_R = "</vermath>";
    private final static String TAG_MATH_CRO_L = "<cromath>";
    private final static String TAG_MATH_CRO_R = "</cromath>";
    private final static String TAG_MATH_EQU_L = "<equation>";
    private final static String TAG_MATH_EQU_R = "</equation>";

    private HashMap<String, String> urlMap = new HashMap<String, String>();
    private AllFinishListener allFinishListener;
    private int finishCount;
    private List<QuestionBean> questionBeanList;

    /**
     * 知识点解析Key
     */
    public static String KNOW_KEY = "YOUR_KNOW_KEY";

    public static class OptionInfo {
        /**
         * 顺序填写字串
         */
        public String fillStr;
        /**
         * 显示的造字后的字串
         */
        public String dispStr;

        @Override
        public String toString() {
            return "OptionInfo{" +
                    "fillStr='" + fillStr + '\'' +
                    ", dispStr='" + dispStr + '\'' +
                    '}';
        }
    }

    /**
     * 处理复合题信息
     * @param questionBean
     * @param questionJs
     */
    private void parseReadElement(QuestionBean questionBean,JSONObject questionJs){
        // 复合题信息处理
        if (questionBean == null || questionJs == null){
            return;
        }
        if (questionJs.has("courseid")){
            Long courseid = questionJs.optLong("courseid");
            int readIndex = questionJs.optInt("readIndex");
            String functionIndex = questionJs.optString("functionIndex");
            questionBean.setCourseid(courseid);
            questionBean.setReadIndex(readIndex);
            questionBean.setFunctionIndex(functionIndex);
        }else {
            questionBean.setCourseid(null);
        }
    }

    private List<QuestionBean> parseChildQuestion(JSONObject answerjs){

        List<QuestionBean> childQuestionBeanList = new ArrayList<QuestionBean>();
        JSONArray childQuestionAry = answerjs.optJSONArray("childQuestions");
        if (childQuestionAry == null || childQuestionAry.length() < 1){
            return null;
        }

        int subCount = childQuestionAry.length();
        for (int j = 0; j <subCount; j++) {
            JSONObject curQuestionJo = (JSONObject) childQuestionAry.opt(j);
            QuestionBean childQuestionBean = new QuestionBean();

            //复合题信息
            parseReadElement(childQuestionBean, curQuestionJo);

            childQuestionBeanList.add(childQuestionBean);
        }

        return  childQuestionBeanList;
    }

    /**
     * 解析题目列表信息
     *
     * @param TIKUJsonStr
     */
    public List<QuestionBean> newParseQuestionList(String TIKUJsonStr) {
        List<QuestionBean> TIKUList = new ArrayList<QuestionBean>();
        try {
            if (TextUtils.isEmpty(TIKUJsonStr)) {
                return TIKUList;
            }

            JSONObject rootjs = new JSONObject(TIKUJsonStr);

            JSONArray outterArray = rootjs.getJSONArray("answerList");
            for (int i = 0; i < outterArray.length(); i++) {
                JSONObject answerjs = (JSONObject) outterArray.get(i);
                int questionType = answerjs.getInt("questionType");
                if (questionType != 2) {
                    // 直接封装成Bean，避免解析之类的操作
                    Gson gson = new Gson();

                    QuestionBean questionBean = gson.fromJson(answerjs.toString(), QuestionBean.class);
                    if (questionBean.getType() == 0) {
                        questionBean.setCodetype("128");
                    }

                    if (!TextUtils.isEmpty(questionBean.getQuestion())) {
                        questionBean.setQuestion(filterQsTag(questionBean.getQuestion()));
                    }

                    KnowledgeNameUtil.setName(questionBean);

                    TIKUList.add(questionBean);

                    DDebug.debugInfo("XXXXXXTIKU111 questionbean:" + questionBean);
                    continue;
                }

                QuestionBean questionBean = new QuestionBean();
                long questionId = answerjs.getLong("id");
                DDebug.debugError( "index:" + i + " questionType:" + questionType);

                //H5题目信息处理
                String questionStr = answerjs.optString("question");
                questionStr = filterH5Tag(questionStr);
                if (!TextUtils.isEmpty(questionStr)) {
                    questionStr = questionStr.replaceAll("\n", "<br />");

                    // 当前的包信息
                    String pkgName = ApplicationGetter.get().getPackageName();
                    //对于"\\000E"+任何字符，都应该转换成全角空格,目前先把E01涵盖掉
                    if (pkgName.equals("com.dortevio.mistakenote")){
                        String qestionResult = questionStr.replaceAll("\\u000E\\u0001","\u3000");
                        String qestionResult2 = qestionResult.replaceAll("\\u000e\\u0001","\u3000");
                        questionStr = qestionResult2;
                    }
                }

                String optionStr = answerjs.optString("options");
                optionStr = filterH5Tag(optionStr);
                if (!TextUtils.isEmpty(optionStr)) {
                    // 当前的包信息
                    String pkgName = ApplicationGetter.get().getPackageName();

                    if (pkgName.equals("com.dortevio.mistakenote")){
                        optionStr = optionStr.replaceAll("%%","\u3000");
                    }
                }
                if (!TextUtils.isEmpty(optionStr)) {
                    questionStr = TextUtils.isEmpty(questionStr) ? optionStr : questionStr + "<br />" + optionStr;
                }

                String answerStr = answerjs.optString("dispAnswer");
                answerStr = filterH5Tag(answerStr);
                if (!TextUtils.isEmpty(answerStr)) {
                    answerStr = answerStr.replaceAll("\n", "<br />");
                }

                String analyseStr = answerjs.optString("analyse");
                analyseStr = filterH5Tag(analyseStr);
                if (!TextUtils.isEmpty(analyseStr)) {
                    analyseStr = analyseStr.replaceAll("\n", "<br />");
                }

                String dialStr = answerjs.optString("comment");
                dialStr = filterH5Tag(dialStr);
                if (!TextUtils.isEmpty(dialStr)) {
                    dialStr = dialStr.replaceAll("\n", "<br />");
                }
                //知识点
                String kpnames = answerjs.optString("kpnames");
                Log.v("LEM","newParseQuestionList kpnames="+ kpnames);
                String kpids = answerjs.optString("kpids");
                String kpphaseids = answerjs.optString("kpphaseids");
                String kpsubjectids = answerjs.optString("kpsubjectids");
                //学科id
                String subjectid = answerjs.optString("subjectid");
                //学段
                String xueduanid = answerjs.optString("xueduanid");
                //学科中文
                String subjectName = answerjs.optString("subjectName");
                //学段中文
                String phaseName = answerjs.optString("phaseName");

                String moudleName = answerjs.optString("moduleName");
                String moudleId = answerjs.optString("moduleId");
                String subMoudleName = answerjs.optString("subModuleName");
                String subMoudleId = answerjs.optString("subModuleId");
                long originQuestionId = answerjs.optLong("originQuestionId");

                int collect = answerjs.optInt("collect");
                int well = answerjs.optInt("well");
                int adopt = answerjs.optInt("adopt");

                ArrayList<CloudVideo> cloudVideos = new ArrayList<CloudVideo>();
                if (answerjs.has("qCloudVideos")) {
                    JSONArray qCloudVideosJA = answerjs.getJSONArray("qCloudVideos");

                    for (int j = 0; j < qCloudVideosJA.length(); j++) {
                        JSONObject cloudVideoJA = (JSONObject) qCloudVideosJA.get(j);
                        CloudVideo cloudVideo = new CloudVideo();

                        long cloudVideoQuestionId = cloudVideoJA.optLong("questionId");
                        String videoId = cloudVideoJA.optString("videoId");
                        String videoName = cloudVideoJA.optString("videoName");
                        String videoType = cloudVideoJA.optString("videoType");
                        int videoTag = cloudVideoJA.optInt("videoTag");

                        cloudVideo.setQuestionId(cloudVideoQuestionId);
                        cloudVideo.setVideoId(videoId);
                        cloudVideo.setVideoName(videoName);
                        cloudVideo.setVideoType(videoType);
                        cloudVideo.setVideoTag(videoTag);

                        cloudVideos.add(cloudVideo);
                    }
                }

                //复合题，处理
                parseReadElement(questionBean,answerjs);

                //有子列表的复合题
                List<QuestionBean> childQuestionList = parseChildQuestion(answerjs);
                questionBean.setChildQuestions(childQuestionList);

                questionBean.setqCloudVideos(cloudVideos);
                questionBean.setAnalyse(analyseStr);
                questionBean.setAnswer(answerStr);
                questionBean.setId(questionId);

                questionBean.setKpids(kpids);
                questionBean.setKpnames(kpnames);
                questionBean.setKpphaseids(kpphaseids);
                questionBean.setKpsubjectids(kpsubjectids);
                questionBean.setQuestion(questionStr);
                questionBean.setXueduanid(xueduanid);
                //有学科id直接使用，否则按学科中文名转换
                 if (!TextUtils.isEmpty(subjectid)) {
                     questionBean.setSubjectid(subjectid);
                 }else if (!TextUtils.isEmpty(subjectName)) {
                    questionBean.setSubjectid(""+ SubjectUtils.chineseSubjecToId(subjectName));
                 }
                questionBean.setSubjectName(subjectName);
                questionBean.setPhaseName(phaseName);
                questionBean.setCollect(collect);
                questionBean.setWell(well);
                questionBean.setAdopt(adopt);

                questionBean.setQuestionType(questionType);
                questionBean.setComment(dialStr);
                questionBean.setMoudleId(moudleId);
                questionBean.setMoudleName(moudleName);
                questionBean.setSubMoudleId(subMoudleId);
                questionBean.setSubMoudleName(subMoudleName);
                questionBean.setOriginQuestionId(originQuestionId);

                KnowledgeNameUtil.setName(questionBean);

                String nncode = answerjs.optString("codetype");
                questionBean.setCodetype(nncode);

                TIKUList.add(questionBean);

                DDebug.debugDebug("XXXXXXTIKU222 questionbean:" + questionBean);
            }

            questionBeanList = TIKUList;
            DDebug.debugWarn("XXXXXXTIKUList:" + questionBeanList);
        } catch (JSONException e) {
            e.printStackTrace();
            DDebug.debugError("XXXXXTIKU JSONException:" + e);

        }
        return TIKUList;
    }

    public String filterH5Tag(String response) {
        if (TextUtils.isEmpty(response))
            return null;
        while (true) {
            if (response.indexOf(TAG_IMG_L) != -1 && response.indexOf(TAG_IMG_R) != -1) {
                int tagLeftStartIndex = response.indexOf(TAG_IMG_L);
                int tagRightEndIndex = response.indexOf(TAG_IMG_R);
                if (tagRightEndIndex + TAG_IMG_R.length()  > response.length() || tagLeftStartIndex+TAG_IMG_L.length()>response.length() || tagLeftStartIndex+TAG_IMG_L.length()>tagRightEndIndex || tagLeftStartIndex < 0 || tagRightEndIndex < 0) {
                    DDebug.debugError("filterH5Tag response:" + response);
                    break;
                }

                String strLeft = response.substring(0, tagLeftStartIndex);
                String strRight = response.substring(tagRightEndIndex + TAG_IMG_R.length(), response.length());
                String urlTag = response.substring(tagLeftStartIndex + TAG_IMG_L.length(), response.indexOf(TAG_IMG_R));
                String urlKey = "";
                try {
                    DDebug.debugInfo("filterH5Tag XXXXXXXXX tmpCenter:" + urlTag);
                    urlKey = decryptUrl(urlTag);
                    DDebug.debugDebug("filterH5Tag &&&&&&&&&&& tmpCenter:" + urlKey);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = strLeft + strRight;
                    DDebug.debugError("filterH5Tag Exception:" + e + " response:" + response);
                    continue;
                }

                urlKey = "<img src=\"" + urlKey + "\"/>";
                DDebug.debugError("filterH5Tag tagLeft:{{ tmpCenter:" + urlKey + " tmpRight:" + strRight);
                response = strLeft + urlKey + strRight;
            } else {
                break;
            }

        }
        return response;
    }

    public String filterQsTag(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        if (response.contains(TAG_SOUND_L) && response.contains(TAG_SOUND_R)) {
            String tmpLeft = response.substring(0, response.indexOf(TAG_SOUND_L));
            String tmpRight = response.substring(response.indexOf(TAG_SOUND_R) + TAG_SOUND_R.length(), response.length());
            response = tmpLeft + tmpRight;
        }

        return response;

    }

    public void setOnAllFinishListener(AllFinishListener listener){
        this.allFinishListener = listener;
    }

    public interface AllFinishListener{
        void onAllFinish(List<QuestionBean> questionBeanList);
    }

    private String decryptUrl(String urlTag) throws Exception {

        String urlKey = decrypt(urlTag);
        return urlKey;
    }



    public static String digLastEnter(String inputstr) {
        if (inputstr == null) {
            return null;
        }
        int length = inputstr.length();
        while (length > 0) {
            char tmpchar = inputstr.charAt(length - 1);
            if (tmpchar == '\t' || tmpchar == ' ') {
                length--;
            } else if (tmpchar == '\n') {
                length--;
                break;
            } else {
                break;
            }
        }
        return inputstr.substring(0, length);
    }

    /**
     * 解密以"a"分隔的数字串
     * @param targetStr
     * @return
     */
    public static String decrypt(String targetStr) throws Exception {
        String[] tmpStr = targetStr.split("a");
        int tmpStrCount = tmpStr.length;
        String decryptStr = "";
        int keyWordCount = KNOW_KEY.length();

        for (int i = 0; i < tmpStrCount; i++) {
            int keyWordIndex = i % keyWordCount;
            int decryptInt = Integer.valueOf(tmpStr[i])
                    - i * KNOW_KEY.charAt(keyWordIndex)
                    + KNOW_KEY.charAt(keyWordIndex) * tmpStrCount;
            decryptStr += fromCharCode(decryptInt);
        }
        return decryptStr;
    }

    private static String fromCharCode(int... codePoints) {
        StringBuilder builder = new StringBuilder(codePoints.length);
        for (int codePoint : codePoints) {
            builder.append(Character.toChars(codePoint));
        }
        return builder.toString();
    }

}
