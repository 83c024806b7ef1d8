package com.dortevio.knowledge;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dortevio.base_lib_knowledge_update.KnowledgeUpdate;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.util.EmptyUtil;
import com.dortevio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试公用的知识库util
 */
public class ExamKnowledgeUtil {

    /** 每个知识点的分隔符 */
    public static final char div = '\u0006';
    /** 每个知识点的分隔符 */
    public static final String KNOW_NAME_DIV = String.valueOf(div);

    /**
     * 获取当前试题知识点的名字
     * @param context
     * @param learnStageInt 学段
     * @param subjectInt 学科
     * @param question 试题
     * @return 名字
     */
    public static String getKnowledgeName(Context context, int learnStageInt, int subjectInt, PaperContent.Question question) {
        String knowNames = getKnowledgeName(question);

        // 已经是新版本无需转换
        boolean isHaveNewKnowledge = isHaveNewKnowledge(question);
        if(!isHaveNewKnowledge){
            // 要转换的知识点名称
            List<String> convertnowNameList = convertKnowledgeName(context, learnStageInt, subjectInt, knowNames);
            StringBuilder convertKnowNameStr = new StringBuilder();
            for(String knowName : convertnowNameList){
                if(convertKnowNameStr.length() == 0){
                    convertKnowNameStr = new StringBuilder(knowName);
                }else {
                    convertKnowNameStr.append(KNOW_NAME_DIV).append(knowName);
                }
            }
            knowNames = convertKnowNameStr.toString();
        }

        return knowNames;
    }

    public static String getKnowledgeName(Context context, String learnStage, String subject, PaperContent.Question question) {
        int learnStageInt;
        try{
            learnStageInt = Integer.parseInt(learnStage);
        } catch (Exception e){
            // 学段不是数字时按名称转换
            learnStageInt = KnowledgeJump.convertLearnStageByName(learnStage);
        }
        int subjectInt = SubjectUtils.chineseSubjecToId(subject);
        return getKnowledgeName(context, learnStageInt, subjectInt, question);
    }

    public static String getKnowledgeId(PaperContent.Question question) {
        // 已经是新版本无需转换
        boolean isHaveNewKnowledge = isHaveNewKnowledge(question);
        if(isHaveNewKnowledge){
            return getNewKnowledgeId(question);
        } else {
            return getOldKnowledgeId(question);
        }
    }

    /**
     *  点开按钮，跳转知识点界面
     */
    public static void initExerKnowBt(View knowBt, PaperContent.Question question, String subject, String learnStage){
        knowBt.setVisibility(View.GONE);
        if(question == null){
            return;
        }
        String knowNames = getKnowledgeName(knowBt.getContext(), learnStage, subject, question);
        if (EmptyUtil.isEmpty(knowNames)) {
            return;
        }
		knowNames = knowNames.replaceAll(";", KnowledgeUtil.KNOW_NAME_DIV);

        JSONObject json = new JSONObject();
        try {
            json.put("knowNames", knowNames);
            json.put("subject", subject);
            json.put("learnStage", learnStage == null ? "" : learnStage);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        knowBt.setTag(json.toString());

        knowBt.setVisibility(View.VISIBLE);
        knowBt.setOnClickListener(knowClickListener);
    }

    /**
     *  点开按钮，跳转知识点界面
     */
    public static void initUnitTestKnowBt(final Context context, View knowBt, final String kws, final String subjectStr, final String bookId){

        if(StringUtil.isEmpty(kws)) {
            knowBt.setVisibility(View.GONE);
        } else {
            knowBt.setVisibility(View.VISIBLE);
            knowBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] points = Util.splitStringByCharV2(kws, div);
                    if(points != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.dortevio.knowledge.search.syncexam");
                        intent.putExtra("subject_str", subjectStr);
                        intent.putExtra("bookid_str", bookId);
                        intent.putExtra("knowledge_array", points);
                        context.startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * 是否存在新知识点
     */
    private static boolean isHaveNewKnowledge(PaperContent.Question question) {
        if(question instanceof  PaperContent.SingleQuestion){
            if((question.newKnowledgeName != null) && (question.newKnowledgeName.length() > 0)){
                return true;
            }

            String kws = question.kws;
            return false;
        }else if(question instanceof  PaperContent.MultiQuestion){
            PaperContent.SingleQuestion[] singleQuestions = ((PaperContent.MultiQuestion)question).questions;
            for(PaperContent.SingleQuestion singleQuestion : singleQuestions){
                if((singleQuestion.newKnowledgeName != null) &&  (singleQuestion.newKnowledgeName.length() > 0)){
                    return true;
                }
            }
        }
        return false;
    }

    private static String getKnowledgeName(PaperContent.Question question) {
        // 已经是新版本无需转换
        boolean isHaveNewKnowledge = isHaveNewKnowledge(question);
        if(isHaveNewKnowledge){
            return getNewKnowledgeName(question);
        } else {
            return getOldKnowledgeName(question);
        }
    }

    /** 获取新知识名字列表 */
    private static String getNewKnowledgeName(PaperContent.Question question){
        StringBuilder knowNameName = new StringBuilder();
        if(question instanceof  PaperContent.SingleQuestion){
            if((question.newKnowledgeName != null) && (question.newKnowledgeNameID != null)){
                knowNameName = new StringBuilder(question.newKnowledgeName);
            }
        }else if(question instanceof  PaperContent.MultiQuestion){
            PaperContent.SingleQuestion[] singleQuestions = ((PaperContent.MultiQuestion)question).questions;
            for(PaperContent.SingleQuestion singleQuestion : singleQuestions){
                if((singleQuestion.newKnowledgeName != null) && (singleQuestion.newKnowledgeNameID != null)){
                    if(knowNameName.length() > 0){
                        knowNameName.append(KNOW_NAME_DIV);
                    }
                    if (singleQuestion.newKnowledgeName != null) {
                        knowNameName.append(singleQuestion.newKnowledgeName);
                    }
                }
            }
        }
        return knowNameName.toString();
    }

    /** 获取新知识id列表*/
    private static String getNewKnowledgeId(PaperContent.Question question){
        StringBuilder knowNameId = new StringBuilder();
        if(question instanceof  PaperContent.SingleQuestion){
            if(question.newKnowledgeNameID != null){
                knowNameId = new StringBuilder(question.newKnowledgeNameID);
            }
        }else if(question instanceof  PaperContent.MultiQuestion){
            PaperContent.SingleQuestion[] singleQuestions = ((PaperContent.MultiQuestion)question).questions;
            for(PaperContent.SingleQuestion singleQuestion : singleQuestions){
                if(singleQuestion.newKnowledgeNameID != null){
                    if(knowNameId.length() > 0){
                        knowNameId.append(",");
                    }
                    if (singleQuestion.newKnowledgeNameID != null) {
                        knowNameId.append(singleQuestion.newKnowledgeNameID);
                    }
                }
            }
        }
        return knowNameId.toString();
    }

    /** 获取老知识名字列表 */
    private static String getOldKnowledgeName(PaperContent.Question question){
        StringBuilder knowNameName = new StringBuilder();
        if(question instanceof  PaperContent.SingleQuestion){
            if(question.kws != null){
                knowNameName = new StringBuilder(question.kws);
            }
        }else if(question instanceof  PaperContent.MultiQuestion){
            PaperContent.SingleQuestion[] singleQuestions = ((PaperContent.MultiQuestion)question).questions;
            for(PaperContent.SingleQuestion singleQuestion : singleQuestions){
                if(singleQuestion.kws != null){
                    if(knowNameName.length() > 0){
                        knowNameName.append(KNOW_NAME_DIV);
                    }
                    if (singleQuestion.kws != null) {
                        knowNameName.append(singleQuestion.kws);
                    }
                }
            }
        }
        return knowNameName.toString();
    }

    /** 获取老知识id列表*/
    private static String getOldKnowledgeId(PaperContent.Question question){
        StringBuilder knowNameId = new StringBuilder();
        if(question instanceof  PaperContent.SingleQuestion){
            if(question.knowledgeNameID != null){
                knowNameId = new StringBuilder(question.knowledgeNameID);
            }
        }else if(question instanceof  PaperContent.MultiQuestion){
            PaperContent.SingleQuestion[] singleQuestions = ((PaperContent.MultiQuestion)question).questions;
            for(PaperContent.SingleQuestion singleQuestion : singleQuestions){
                if(singleQuestion.knowledgeNameID != null){
                    if(knowNameId.length() > 0){
                        knowNameId.append(",");
                    }
                    if (singleQuestion.knowledgeNameID != null) {
                        knowNameId.append(singleQuestion.knowledgeNameID);
                    }
                }
            }
        }
        return knowNameId.toString();
    }

    /**
     * 转换知识点名称
     */
    private static List<String> convertKnowledgeName(Context context, int learnStageInt, int subjectInt, String knowNames){
        // 要转换后的知识点名称
        List<String> newKnowNameList = new ArrayList<>();
        if(context == null || knowNames == null){
            return newKnowNameList;
        }

        String[] knowNameArr = knowNames.split(KNOW_NAME_DIV);
        for(String knowName : knowNameArr){
            List<String> datalist = KnowledgeUpdate.convertKnowledge(context, learnStageInt, subjectInt, knowName);
            for (String newKnowName : datalist) {
                if(!newKnowNameList.contains(newKnowName)){
                    newKnowNameList.add(newKnowName);
                }
            }
        }

        return newKnowNameList;
    }

    private static final View.OnClickListener knowClickListener = v -> {

        Object tag = v.getTag();
        if(!(tag instanceof String)){
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject((String) tag);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String knowNames = null, subject = null, learnStage = null;
        try {
            knowNames = json.getString("knowNames");
            subject = json.optString("subject", null);
            learnStage = json.getString("learnStage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(knowNames != null){

            if (knowNames.length() == 0) {
                ToastUtil.toast("无知识点");
            }

            KnowledgeJump.jumpKnowledge(v.getContext(), subject, knowNames, learnStage);

        }

    };

}
