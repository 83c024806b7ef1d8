/*
 * Process-wide static store for the knowledge module. It holds the current user, education stage
 * and subject, the callback interfaces used to fetch and save knowledge data, and two caches
 * partitioned by stage and subject. init must run first, and it sets stage and subject before
 * storing the directory bean, because every cache key is built from the current stage and subject
 * at call time. Changing the stage or subject later switches which cached directory and records
 * are visible without clearing the others. Helper methods also map subject names to numeric ids
 * and launch other screens by implicit intent action, silently ignoring a missing target activity.
 */
package com.dortevio.knowledge.lib.relation.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dortevio.knowledge.lib.relation.IGetKnowledgeInfo;
import com.dortevio.knowledge.lib.relation.IGetKnowledgeValue;
import com.dortevio.knowledge.lib.relation.IGetRelationInfo;
import com.dortevio.knowledge.lib.relation.IGetRelationInfoV3;
import com.dortevio.knowledge.lib.relation.ISaveKnowledgeInfo;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

import java.util.HashMap;

/**
 * 存储知识点内全局静态数据，在类似知识点调用之前需要在类似知识点
 * 中初始化，主要包括：
 *   知识点接口、知识点数据结构
 */
public class KnowledgeStaticData {

    /**
     * 班牌的subject id特别说明
     * 1-语文 2-数学 3-英语 4-政治 5-历史 6-地理 7-生物 8-物理 9-化学
     */
    public static final String SUBJECT_CHN = "语文";
    public static final String SUBJECT_MATH = "数学";
    public static final String SUBJECT_ENG = "英语";
    public static final String SUBJECT_POLITICS = "政治";
    public static final String SUBJECT_HISTORY = "历史";
    public static final String SUBJECT_GEOGRAPHY = "地理";
    public static final String SUBJECT_BIOLOGY = "生物";
    public static final String SUBJECT_PHYSICS = "物理";
    public static final String SUBJECT_CHEMISTRY = "化学";
    public static final int SUBJECT_YW = 1; //语文
    public static final int SUBJECT_SX = 2; //数学
    public static final int SUBJECT_YY = 3; //英语
    public static final int SUBJECT_ZZ = 4; //政治
    public static final int SUBJECT_LS = 5; //历史
    public static final int SUBJECT_DL = 6; //地理
    public static final int SUBJECT_SW = 7; //生物
    public static final int SUBJECT_WL = 8; //物理
    public static final int SUBJECT_HX = 9; //化学

    public static final String HIDE_LOCATION_BTN_FLAG = "hideLocationBtnFlag"; //隐藏“原位置”按钮 true：隐藏
    /*
     * 知识点详情页跳转action
     */
    public static final String ACTION_TO_IN_KNOW = "com.dortevio.know.in.action.knowledge";
    /*
     * 知识点id跳转变量
     */
    public static final String ARG_KNOWLEDGE_ID = "knowledgeID";

    /**
     * Implicit intent action used by gotoKnowledgeFrequencyActivity.
     */
    public static final String ACTION_TO_FREQUENCY = "com.dortevio.knowledge.frequency";
    /**
     * Implicit intent action used by gotoStudyPathActivity.
     */
    public static final String ACTION_TO_STUDY_PATH = "com.dortevio.knowledge.studypath";

    /**
     * Set true only by init and never reset, so it reports whether init has ever run, not whether
     * the current state is complete.
     */
    private static boolean sInitFlag = false;
    private static String sUserId;
    private static String sSubject;
    private static int sEduStage;
    private static IGetRelationInfo sGetRelationInfo;
    private static IGetRelationInfoV3 sGetRelationInfoV3;
    private static IGetKnowledgeInfo sGetKnowledgeInfo;
    private static IGetKnowledgeValue sGetKnowledgeValue;
    private static ISaveKnowledgeInfo sSaveKnowledgeInfo;

    //不同的学段、不同的学科的知识点体系在一个hashmap里面来区分，
    //内部再做每个知识点内部信息的保存，知识点内部信息区分的维度是学段和学科
    private static HashMap<String, KnowledgeDirBean> sDirDataMap = new HashMap<>();
    /**
     * Cache of normalized records keyed by stage, subject and knowledge id, for example
     * "3_数学_105"; see getKnowledgeInfoKey.
     */
    private static HashMap<String, KnowledgeInnerData> sKnowledgeInfoMap = new HashMap<>();

    /**
     * 初始化，在调用类似知识点之前，必须要初始化
     * @param userId 用户id
     * @param eduStage 学段
     * @param subject 学科
     * @param dataBean 知识点结构
     * @param getRelationInfo 知识点接口
     */
    public static void init(String userId, int eduStage, String subject, KnowledgeDirBean dataBean, IGetRelationInfo getRelationInfo) {
        // Stage and subject must be set before setKnowledgeDirBean, because that call builds its
        // map key from them. Reordering these calls would file the bean under the previous stage
        // and subject.
        sInitFlag = true;
        setCurUserId(userId);
        setCurEduStage(eduStage);
        setCurSubject(subject);
        setKnowledgeDirBean(dataBean);
        setGetRelationInfo(getRelationInfo);
    }

    public static boolean isInit() {
        return sInitFlag;
    }

    public static String getCurUserId() {
        return sUserId;
    }

    public static void setCurUserId(String userId) {
        sUserId = userId;
    }

    public static void setCurSubject(String subject) {
        sSubject = subject;
    }

    public static String getCurSubject() {
        return sSubject;
    }

    /**
     * Prefers the subject of the knowledge layout that Utils.getKnowledgeLayout finds for the
     * view. It falls back to the global subject when no layout is found or the layout's subject is
     * null.
     */
    public static String getCurSubject(View v) {
        BaseKnowledgeLayoutEx baseKnowledgeLayoutEx = Utils.getKnowledgeLayout(v);
        if (baseKnowledgeLayoutEx != null && baseKnowledgeLayoutEx.getSubject() != null){
            return baseKnowledgeLayoutEx.getSubject();
        }
        return sSubject;
    }

    /**
     * 当前是否是数学学科
     * @return true-是数学 false-其他学科
     */
    public static boolean isMathSubject() {
        // Calling equals on the constant means a null current subject simply returns false.
        return SUBJECT_MATH.equals(sSubject);
    }

    /**
     * 当前是否属于理科科目
     * @return true-是理科科目 false-其他学科（语、英、文）
     */
    public static boolean isScienceSubject() {
        // Checks the same four subjects as the overload below, using the global subject instead of
        // a parameter; null gives false.
        return SUBJECT_MATH.equals(sSubject) ||
                SUBJECT_PHYSICS.equals(sSubject) ||
                SUBJECT_CHEMISTRY.equals(sSubject) ||
                SUBJECT_BIOLOGY.equals(sSubject);
    }

    /**
     * 指定学科是否属于理科科目
     * @return true-是理科科目 false-其他学科（语、英、文）
     */
    public static boolean isScienceSubject(String subject) {
        return SUBJECT_MATH.equals(subject) ||
                SUBJECT_PHYSICS.equals(subject) ||
                SUBJECT_CHEMISTRY.equals(subject) ||
                SUBJECT_BIOLOGY.equals(subject);
    }

    public static void setCurEduStage(int eduStage) {
        sEduStage = eduStage;
    }

    public static int getCurEduStage() {
        return sEduStage;
    }

    /**
     * Example: stage 3 with SUBJECT_MATH gives "3_数学". A null subject is concatenated as "null",
     * giving "3_null".
     */
    private static String getKnowledgeDirBeanKey() {
        return sEduStage + "_" + sSubject;
    }

    /**
     * Parent links are built via setTotalFatherDataBean before storing. A null bean is still put,
     * and it replaces any directory cached for the current stage and subject.
     */
    public static void setKnowledgeDirBean(KnowledgeDirBean dataBean) {
        if(dataBean != null) {
            dataBean.setTotalFatherDataBean();
        }
        sDirDataMap.put(getKnowledgeDirBeanKey(), dataBean);
    }

    /**
     * Returns null both when nothing was stored for the current key and when null was stored.
     */
    public static KnowledgeDirBean getKnowledgeDirBean() {
        return sDirDataMap.get(getKnowledgeDirBeanKey());
    }

    /**
     * Lookup is delegated to the directory for the current stage and subject; with no directory
     * cached, the result is null.
     */
    public static KnowledgeDirBean.DataBean getDataBeanByKnowledgeId(String knowledgeId) {
        KnowledgeDirBean dirBean = getKnowledgeDirBean();
        if(dirBean != null) {
            return dirBean.getDataBeanByKnowledgeId(knowledgeId);
        }
        return null;
    }

    public static KnowledgeDirBean.DataBean getDataBeanByKnowledgeName(String knowledgeName) {
        KnowledgeDirBean dirBean = getKnowledgeDirBean();
        if(dirBean != null) {
            return dirBean.getDataBeanByKnowledgeName(knowledgeName);
        }
        return null;
    }

    public static void setGetRelationInfo(IGetRelationInfo getRelationInfo) {
        sGetRelationInfo = getRelationInfo;
    }

    public static IGetRelationInfo getGetRelationInfo() {
        return sGetRelationInfo;
    }

    /**
     * Not set by init. It stays null until setGetRelationInfoV3 is called, and the same holds for
     * the knowledge info, value and save callbacks below.
     */
    public static IGetRelationInfoV3 getGetRelationInfoV3() {
        return sGetRelationInfoV3;
    }

    public static void setGetRelationInfoV3(IGetRelationInfoV3 sGetRelationInfoV3) {
        KnowledgeStaticData.sGetRelationInfoV3 = sGetRelationInfoV3;
    }

    public static IGetKnowledgeInfo getGetKnowledgeInfo() {
        return sGetKnowledgeInfo;
    }

    public static void setGetKnowledgeInfo(IGetKnowledgeInfo getKnowledgeInfo) {
        sGetKnowledgeInfo = getKnowledgeInfo;
    }

    public static ISaveKnowledgeInfo getSaveKnowledgeInfo() {
        return sSaveKnowledgeInfo;
    }

    public static void setSaveKnowledgeInfo(ISaveKnowledgeInfo saveKnowledgeInfo) {
        sSaveKnowledgeInfo = saveKnowledgeInfo;
    }

    public static IGetKnowledgeValue getGetKnowledgeValue() {
        return sGetKnowledgeValue;
    }

    public static void setGetKnowledgeValue(IGetKnowledgeValue getKnowledgeValue) {
        sGetKnowledgeValue = getKnowledgeValue;
    }


    //跳转到知识点查询页面
    public static void gotoKnowledgeSeach(Context context, String subject, String kCode) {
        String errorMsg = "查看知识点体系失败";
        String subjectAction = "";
        Intent intent = new Intent();

        // English opens its screen at any stage. Other subjects need the global stage above 2 and
        // only Chinese, biology, physics or chemistry qualify. For example, math at stage 3, or
        // Chinese at stage 2, shows the error toast and launches nothing.
        if (KnowledgeStaticData.SUBJECT_ENG.equals(subject)) {
            subjectAction = "com.dortevio.knowledge.english";
        } else {
            if (sEduStage > 2) {
                if (KnowledgeStaticData.SUBJECT_CHN.equals(subject)) {
                    subjectAction = "com.dortevio.knowledge.midchinese";
                } else if (KnowledgeStaticData.SUBJECT_BIOLOGY.equals(subject)) {
                    subjectAction = "com.dortevio.knowledge.midbiology";
                } else if (KnowledgeStaticData.SUBJECT_PHYSICS.equals(subject)) {
                    subjectAction = "com.dortevio.knowledge.midphysics";
                } else if (KnowledgeStaticData.SUBJECT_CHEMISTRY.equals(subject)) {
                    subjectAction = "com.dortevio.knowledge.midchemistry";
                } else {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        intent.setAction(subjectAction);
        // The id travels under ARG_KNOWLEDGE_ID; a null kCode is passed along unchanged.
        intent.putExtra(KnowledgeStaticData.ARG_KNOWLEDGE_ID, kCode);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //跳转到知识点详情页
    public static void gotoKnowledgeDetailActivity(Context context, String subject, String kName) {
        Log.i("devlog", "gotoKnowledgeDetailActivity , knowledgeName = " + kName + ", subject = " + subject);
        String className = ACTION_TO_IN_KNOW;

        // Implicit intent on ACTION_TO_IN_KNOW. The detail screen receives the name, the subject,
        // and needUpdate fixed at false.
        Intent intent = new Intent(className);
        intent.putExtra("knowname", kName);
        intent.putExtra("subject", subject);
        intent.putExtra("needUpdate", false);
        try{
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    public static void gotoKnowledgeFrequencyActivity(Context context, String kCode, String kName){
        // Passes the code under ARG_KNOWLEDGE_ID and the display name under "knowledge_name".
        Intent intent = new Intent(ACTION_TO_FREQUENCY);
        intent.putExtra(KnowledgeStaticData.ARG_KNOWLEDGE_ID, kCode);
        intent.putExtra("knowledge_name", kName);
        try{
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    public static void gotoStudyPathActivity(Context context, String kCodes){
        Intent intent = new Intent(ACTION_TO_STUDY_PATH);
        // kCodes is forwarded as a single string extra; any joining of several ids is left to the
        // caller.
        intent.putExtra("knowledge_ids", kCodes);
        try{
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }


    /**
     * Surrounding whitespace is trimmed before matching, so " 物理 " gives SUBJECT_WL, 8. A null or
     * unrecognized name gives 0, which matches no subject constant.
     */
    public static int getSubjectIdByName(String name) {
        int subjectId = 0;
        if (name == null) {
            return subjectId;
        } else {
            String trimName = name.trim();
            if (trimName.equals(SUBJECT_CHN)) {
                subjectId = SUBJECT_YW;
            } else if (trimName.equals(SUBJECT_MATH)) {
                subjectId = SUBJECT_SX;
            } else if (trimName.equals(SUBJECT_ENG)) {
                subjectId = SUBJECT_YY;
            } else if (trimName.equals(SUBJECT_POLITICS)) {
                subjectId = SUBJECT_ZZ;
            } else if (trimName.equals(SUBJECT_HISTORY)) {
                subjectId = SUBJECT_LS;
            } else if (trimName.equals(SUBJECT_GEOGRAPHY)) {
                subjectId = SUBJECT_DL;
            } else if (trimName.equals(SUBJECT_BIOLOGY)) {
                subjectId = SUBJECT_SW;
            } else if (trimName.equals(SUBJECT_PHYSICS)) {
                subjectId = SUBJECT_WL;
            } else if (trimName.equals(SUBJECT_CHEMISTRY)) {
                subjectId = SUBJECT_HX;
            }
        }
        return subjectId;
    }


    /**
     * Extends the directory key with the id; stage 3, SUBJECT_MATH and id "105" give "3_数学_105".
     */
    private static String getKnowledgeInfoKey(String knowledgeId) {
        return sEduStage + "_" + sSubject + "_" + knowledgeId;
    }
    /**
     * Returns null if no record for this id was cached under the current stage and subject.
     */
    public static KnowledgeInnerData getKnowledgeInnerInfo(String knowledgeId) {
        String innerKey = getKnowledgeInfoKey(knowledgeId);
        return sKnowledgeInfoMap.get(innerKey);
    }

    public static void putKnowledgeInnerInfo(KnowledgeInnerData innerData) {
        if(innerData == null) {
            return;
        }

        // The key uses the decimal form of the int id, so lookups must pass the same digits (no
        // padding or prefix). A second put for the same id replaces the first.
        String innerKey = getKnowledgeInfoKey(String.valueOf(innerData.getKnowledgeId()));
        sKnowledgeInfoMap.put(innerKey, innerData);
    }

    public static void removeKnowledgeInnerInfo(String knowledgeId) {
        String innerKey = getKnowledgeInfoKey(knowledgeId);
        // Only the entry for the current stage and subject is removed; removing an absent key does
        // nothing.
        sKnowledgeInfoMap.remove(innerKey);
    }

    public static void clearKnowledgeInnerInfo() {
        // Empties the cache for every stage and subject, not just the current ones. The directory
        // map is left untouched.
        sKnowledgeInfoMap.clear();
    }
}
