package com.dortevio.mistakenote.mvp.contract;

import android.content.Context;
import android.text.TextUtils;

import com.dortevio.base_lib_knowledge_update.KnowledgeUpdate;
import com.dortevio.exam.util.ApplicationGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点名称修改程序
 */
public class KnowledgeNameUtil {

    public static void setName(QuestionBean bean) {
        setName(bean, ApplicationGetter.get(), bean.getXueduanid(), bean.getSubjectid(), bean.getKpnames());
    }

    public static void setName(QuestionBean bean, Context context, String xueDuanId, String subjectId, String kpnames) {
        bean.setKpnamesOld(kpnames);
        kpnames =  toNewKnowss(context,xueDuanId,subjectId,kpnames);
        bean.setKpnames(kpnames);
    }

    public static String getName(Context context, String xueDuanId, String subjectId, String kpnames) {
        if (context == null) {
            context = ApplicationGetter.get();
        }

        // 给个默认值
        int phaseId = 2;
        int subjectid = 1;
        // 保护一下
        if (!TextUtils.isEmpty(xueDuanId)) {
            try {
                phaseId = Integer.valueOf(xueDuanId);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(subjectId)) {
            try {
                subjectid = Integer.valueOf(subjectId);
            } catch (Exception e) {
            }
        }
       return toNewKnows(context, phaseId, subjectid, kpnames);
    }

    public static String toNewKnowss(Context context,String xueDuanId,String subjectId,String kpnames){
        if (context == null){
            context = ApplicationGetter.get();
        }
        // 给个默认值
        int phaseId = 2;
        int subject = 1;
        // 保护一下
        if (!TextUtils.isEmpty(xueDuanId)) {
            try {
                phaseId = Integer.valueOf(xueDuanId);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(subjectId)) {
            try {
                subject = Integer.valueOf(subjectId);
            } catch (Exception e) {
            }
        }
        return toNewKnowss(context,phaseId,subject,kpnames);
    }

    public static String getNullOrNil(String kpnames) {
         if (kpnames == null){
             return "";
         }
         return kpnames;
    }

    /**
     * 转新知识点
     * @param context
     * @param phaseId
     * @param subjectId
     * @param kpnames
     * @return
     */
    public static String toNewKnows(Context context,int phaseId, int subjectId, String kpnames) {
        if (kpnames == null){
            return "";
        }
        List<String> oldKpList = toListByKnows(kpnames);
        List<String> newKpList = new ArrayList<String>();
        for(int i=0;i<oldKpList.size();i++){
            String oldName = oldKpList.get(i);
            String newName = KnowledgeUpdate.convertKnowledgeFirst(context, phaseId,subjectId,oldName);
            // 新增去重
            if(!newKpList.contains(newName)){
                newKpList.add(newName);
            }

        }
        String result = toStrByList(newKpList);
        return result;

    }

    /**
     * 转新知识点，一个旧知识点可对应多个新知识点
     * @param context
     * @param phaseId
     * @param subjectId
     * @param kpnames
     * @return
     */
    public static String toNewKnowss(Context context,int phaseId, int subjectId, String kpnames) {
        if (kpnames == null){
            return  "";
        }

        List<String> oldKpList = toListByKnows(kpnames);
        List<String> newKpList = new ArrayList<String>();
        for(int i=0;i<oldKpList.size();i++){
            String oldName = oldKpList.get(i);
            List<String> newNames = KnowledgeUpdate.convertKnowledge(context, phaseId, subjectId, oldName);
            for(String newName : newNames){
                // 新增去重
                if(!newKpList.contains(newName)){
                    newKpList.add(newName);
                }
            }
        }

        String result = toStrByList(newKpList);

        return result;

    }

    public static String toStrByList(List<String> kpList) {
        StringBuilder knowBuilder = new StringBuilder();
        for (int i = 0; i < kpList.size(); i++) {
            if (i == 0) {
                knowBuilder.append(kpList.get(i));
            } else {
                knowBuilder.append(";");
                knowBuilder.append(kpList.get(i));
            }
        }
        return knowBuilder.toString();
    }

    public static List<String> toListByKnows(String kpnames) {
        List<String> knows = new ArrayList<String>();
        if (TextUtils.isEmpty(kpnames)){
            return knows;
        }

        String[] strAry = getNullOrNil(kpnames).split(";");
        String[] strAry2 = getNullOrNil(kpnames).split("\u0006");
        if (strAry != null && strAry.length > 1) {
            for (int i = 0; i < strAry.length; i++) {
                knows.add(strAry[i]);
            }
        }
        if (strAry2 != null && strAry2.length > 1) {
            for (int i = 0; i < strAry2.length; i++) {
                knows.add(strAry2[i]);
            }
        }
        if (knows.isEmpty()) {
            knows.add(kpnames);
        }
        return knows;
    }
    /**
     * 转旧知识点
     * @param context
     * @param phaseId
     * @param subjectId
     * @param kpnames
     * @return
     */
    public static String toOldKnowss (Context context,int phaseId,int subjectId, String kpnames){
        if(kpnames == null){
            return  "";
        }
        return KnowledgeUpdate.convertNewKnowledgeToOld(context,phaseId, subjectId,kpnames);
    }


}
