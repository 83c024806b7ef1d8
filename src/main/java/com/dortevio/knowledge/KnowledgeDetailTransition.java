/*
 * A screen-less activity that reads knowledge-point arguments from the launching intent, either as
 * separate extras or as one JSON string under "recommend_data". When needUpdate is set, it maps
 * the knowledge name to the name returned by KnowledgeUpdate. It then starts the detail screen by
 * action, passing a KnowledgeDetailData extra, and finishes itself. onCreate and onNewIntent both
 * go through getParam, so a repeated launch runs the same steps. startKnowledgeDetailTransition
 * sends an intent with the inside action and needUpdate false, which skips the renaming.
 */
package com.dortevio.knowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.base_lib_knowledge_update.KnowledgeUpdate;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;

import java.util.List;

import org.json.JSONObject;

/**
 * 预处理知识点详情所需参数，并转向新的知识点详情页。
 */
public class KnowledgeDetailTransition extends Activity {
    
    /**
     * 知识点的intent的action。
     */
    private static final String KNOWDETAILACTION = "com.dortevio.know.out.action.knowledge";

    /**
     * Used by startKnowledgeDetailTransition as the intent action, and by enterOldKnowledgeDetail
     * to choose the explicit KnowledgeDetail class.
     */
    private static final String KNOWDETAILACTION_INSIDE = "com.dortevio.know.in.action.knowledge";

    /**
     * 知识点id
     */
    public static final String ARG_KNOWLEDGE_ID = "knowledgeID";

    /**
     * 知识点name
     */
    public static final String ARG_KNOWLEDGE_NAME = "knowledge_name";

    /**
     * 学习阶段：小学, 初中
     */
    public static final String LEARN_PERIOD = "learnPeriod";

    public static final String TAG_SUBJECT_NAME = "subjectName";
    private String subjectName = null;

    private String knowledgeId = null;
    private String knowledgeName = null;
    private String learnPeriod = null;
    /**
     * Both parsing branches default this to true when the key is absent.
     */
    private boolean needUpdate ;
    
    /**
     * The extras branch keeps -1 when "tabmark" is absent, but the JSON branch reads it with
     * optInt and gets 0 instead.
     */
    private int position = -1;
    private int functionTag = -1;
    private String questionId;
    //跳转后直接加载的习题ids
    private String jumpKnowQuesIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("KnowledgeDetailTransition","------onCreate--------");
        getParam(getIntent());
    }

    private void getParam(Intent intent){
        
        // 获取action
        intent.getAction();
        // Without extras there is nothing to forward, so the activity closes without starting a
        // detail screen.
        Bundle b = intent.getExtras();
        if (b == null) {
            finish();
            return;
        }
        
        String dataStr = b.getString("recommend_data");
        // A non-empty "recommend_data" switches to the JSON branch, whose keys differ, for example
        // "kname" instead of "knowname".
        if (TextUtils.isEmpty(dataStr)) {
             // 获取知识点参数
            knowledgeName = b.getString("knowname");
            // 获取科目
             subjectName = b.getString("subject");
            // 获取版本
            learnPeriod = b.getString("learnPeriod");
            // learnPeriod falls back first to "studyphase" and then to the stage derived from the
            // current user.
            if (TextUtils.isEmpty(learnPeriod)) {
                learnPeriod = b.getString("studyphase");
            }
            if (TextUtils.isEmpty(learnPeriod)) {
                //在这里如果未获取到版本号，获取当前年级对应的版本
                learnPeriod = Utils.getUserStage(this);
            }

            needUpdate = b.getBoolean("needUpdate",true);
            position  = b.getInt("tabmark",-1);
            functionTag = b.getInt("function_tag",-1);
            //获取新的知识点id
            knowledgeId = b.getString("kNewId");
            jumpKnowQuesIds = b.getString("jump_knowledge_ques_ids");
            
        }else{
                try {
                JSONObject jsonObject = new JSONObject(dataStr);
                knowledgeId = jsonObject.optString("kNewId");
                knowledgeName = jsonObject.optString("kname");
                subjectName  = jsonObject.optString("subject");
                
                learnPeriod = jsonObject.optString("learnPeriod");
                if (TextUtils.isEmpty(learnPeriod)) {
                    //在这里如果未获取到版本号，获取当前年级对应的版本
                    learnPeriod = Utils.getUserStage(this);
                }
                needUpdate  = jsonObject.optBoolean("needUpdate",true);
                // optInt without a default yields 0 when the key is missing.
                position = jsonObject.optInt("tabmark");//(0显示练习，2表示（导读）文档，3表示微课，4表示引导学)
                questionId = jsonObject.optString("questionId");
                functionTag = jsonObject.optInt("function_tag",-1);
                jumpKnowQuesIds = jsonObject.optString("jump_knowledge_ques_ids");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        
        // When needUpdate is true, changeKnowLedgeName returns the converted name, or the original
        // name when no conversion applies.
        if (needUpdate) {
            Log.d("transition", "old knowledgeName=" + knowledgeName);
            knowledgeName = changeKnowLedgeName(this,knowledgeName, subjectName, learnPeriod);
            Log.d("transition", "new knowledgeName=" + knowledgeName);
        }
        
        Log.d("transition", "knowledgeId="+knowledgeId +"\n"+"knowledgeName=" + knowledgeName + "\nsubjectName=" + subjectName + "\nlearnPeriod=" + learnPeriod);
        
        // The detail screen is started first, and this activity finishes right after so it does
        // not stay in the back stack.
        enterNewKnowledgeDetail(knowledgeId,knowledgeName, subjectName, learnPeriod,position,questionId,functionTag,jumpKnowQuesIds);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        getParam(intent);
     }

    /**
     * An empty action or the inside action opens KnowledgeDetail directly; any other action is
     * resent with ".old" appended, so the outside action becomes "<outside action>.old".
     */
    private void enterOldKnowledgeDetail(String action,Bundle b){
        Intent intent = new Intent();
        if (TextUtils.isEmpty(action) || KNOWDETAILACTION_INSIDE.equals(action)) {
            intent.setClass(this,
                    KnowledgeDetail.class);
        }else {
            intent.setAction(new StringBuilder(action).append(".old").toString());
        }
        intent.putExtras(b);
        startActivity(intent);
    }
    
    /**
     * All arguments travel inside one KnowledgeDetailData extra, and the target is found by action
     * rather than by class.
     */
    private void enterNewKnowledgeDetail(String knowledgeId,String knowledgeName,String subjectName,String learnPeriod,int position,String questionId,int functionTag,String exerciseQIds){
        Intent intent = new Intent();
        intent.setAction("com.dortevio.knowledge.mvvm.view.knowledgedetailactivity");
        
        KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
        knowledgeDetailData.setmKnowledgeId(knowledgeId);
        knowledgeDetailData.setmKnowledgeName(knowledgeName);
        knowledgeDetailData.setSubjectName(subjectName);
        knowledgeDetailData.setLearnPeriod(learnPeriod);
        knowledgeDetailData.setSelectPosition(position);
        knowledgeDetailData.setQuestionId(questionId);
        knowledgeDetailData.setFunctionTag(functionTag);
        knowledgeDetailData.setJumpKnowQuesIds(exerciseQIds);
        intent.putExtra("knowledgeDetailData", knowledgeDetailData);
        startActivity(intent);
    }
    
    /**
    * 将传过来的知识点名字转换为数据库中新的名字。
    */
    public static String changeKnowLedgeName(Context context,String oldName,String subjectName,String learnPeriod){
        int mStageId = 0;
        int mSubjectId = 0;
        //阶段的值可能是数字，需要做处理
        boolean isNumeric = com.dortevio.knowledge.util.Utils.isNumeric(learnPeriod);
        if (!isNumeric) {
            if (TextUtils.isEmpty(learnPeriod)) {
                
            }else {
                KLog.d("knowledge-test","learnPeriod是不是数字型: "+learnPeriod);
                if (learnPeriod.equals("学前")) {
                    mStageId = 1;
                }else if (learnPeriod.equals("小学")) {
                    mStageId = 2;
                }else if (learnPeriod.equals("初中")) {
                    mStageId = 3;
                }else if (learnPeriod.equals("高中")) {
                    mStageId = 4;
                }
            }
        }else {
            KLog.d("knowledge-test","learnPeriod是数字型: "+learnPeriod);
            mStageId = Integer.parseInt(learnPeriod);
        }

        // Only math and english have English aliases; physics and chemistry match only their
        // Chinese names, and any other subject leaves 0.
        if (!TextUtils.isEmpty(subjectName)) {
            if (subjectName.equals("数学") || subjectName.equals("math")) {
                mSubjectId =2;
            }else if (subjectName.equals("英语") || subjectName.equals("english")) {
                mSubjectId = 3;
            }else if (subjectName.equals("物理")) {
                mSubjectId = 8;
            }else if (subjectName.equals("化学")) {
                mSubjectId = 9;
            }            
        }
        //阶段或科目未识别时，不需要改名。
        if (mStageId == 0 || mSubjectId == 0) {
            return oldName;
        }
        //变换名字
        List<String> newNamelist = KnowledgeUpdate.convertKnowledge(context, mStageId, mSubjectId, oldName);
        // For example, stage "初中" with subject "数学" gives ids 3 and 2; when the lookup returns
        // several names, the first one wins.
        if (newNamelist != null && newNamelist.size() > 0) {
            return newNamelist.get(0);
        }
        //如果数据库中没有记录该旧名字，不需要改名。
        return oldName;
    }
    
    /**
     * 跳转到知识点详情。
     */
    public static void startKnowledgeDetailTransition(Context context,String subject,String knowledgeName,String knowledgeId){
        // Sends needUpdate false so the name is not converted, and sends no learnPeriod, so the
        // receiver falls back to "studyphase" or the user's stage; a launch failure such as no
        // matching activity is only printed.
        Log.i("kdt", "startKnowledgeDetailTransition subject:"+subject+", knowledgeName:"+knowledgeName+", knowledgeId:"+knowledgeId);
            Intent intent = new Intent(KNOWDETAILACTION_INSIDE);
            intent.putExtra("subject", subject);
            intent.putExtra("knowname", knowledgeName);
            intent.putExtra("kNewId", knowledgeId);
            intent.putExtra("needUpdate", false);
            
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
