package com.dortevio.mistakequestion.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortevio.base_lib.util.ApplicationGetter;
import com.dortevio.base_lib_knowledge_update.KnowledgeUpdate;
import com.dortevio.mistakequestion.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeNameUtil {

    public static void setName(QuestionBean index) {
        setName(index, ApplicationGetter.get()
                , index.getXueduanid()
                , index.getSubjectid()
                , index.getKpnames());
    }


    public static void setName(QuestionBean index, Context context
            , String xueduanid
            , String subjectid
            , String knowNames) {
        index.setKpnamesOld(knowNames);
        index.setKpnames(toNewKnowss(context, xueduanid, subjectid, knowNames));
    }

    /**
     * 重新组装名字
     *
     * @param context
     * @param xueduanid
     * @param subjectid
     * @param knowNames
     * @return
     */
    public static String getName(Context context, String xueduanid, String subjectid, String knowNames) {
        if (context == null) {
            context = ApplicationGetter.get();
        }
        int xueduanidInt = 2;
        int subjectidInt = 1;
        if (!TextUtils.isEmpty(xueduanid)) {
            try {
                xueduanidInt = Integer.valueOf(xueduanid);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(subjectid)) {
            try {
                subjectidInt = Integer.valueOf(subjectid);
            } catch (Exception e) {
            }
        }

        return toNewKnows(context, xueduanidInt, subjectidInt, knowNames);
    }

    public static String toNewKnowss(Context context, String xueduanid, String subjectid, String knowNames) {
        if (context == null) {
            context = ApplicationGetter.get();
        }
        int xueduanidInt = 2;
        int subjectidInt = 1;
        if (!TextUtils.isEmpty(xueduanid)) {
            try {
                xueduanidInt = Integer.valueOf(xueduanid);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(subjectid)) {
            try {
                subjectidInt = Integer.valueOf(subjectid);
            } catch (Exception e) {
            }
        }

        return toNewKnowss(context, xueduanidInt, subjectidInt, knowNames);
    }

    public static String getNullOrNil(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * 首次更新知识点，以及同时获取知识点
     *
     * @param context
     * @param xueduanid
     * @param subjectid
     * @param knowNames
     * @return
     */
    public static String toNewKnows(Context context, int xueduanid, int subjectid, String knowNames) {
        if (knowNames == null) return "";
        List<String> strings0 = toListByKnows(knowNames);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < strings0.size(); i++) {
            String s = KnowledgeUpdate.convertKnowledgeFirst(context, xueduanid, subjectid, strings0.get(i));
            if (!list.contains(s)) {
                list.add(s);
            }
        }
        return toStrByList(list);
    }


    /**
     * 获取新的知识点
     *
     * @param context
     * @param xueduanid
     * @param subjectid
     * @param knowNames
     * @return
     */
    public static String toNewKnowss(Context context, int xueduanid, int subjectid, String knowNames) {
        if (knowNames == null) return "";
        List<String> strings0 = toListByKnows(knowNames);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < strings0.size(); i++) {
            List<String> s = KnowledgeUpdate.convertKnowledge(context, xueduanid, subjectid, strings0.get(i));
            for (String e : s) {
                if (!list.contains(e)) {
                    list.add(e);
                }
            }
        }
        return toStrByList(list);
    }

    public static String toStrByList(List<String> ss) {
        StringBuilder builder = new StringBuilder();
        if (!ss.isEmpty()) {
            builder.append(ss.get(0));
        }
        for (int j = 1; j < ss.size(); j++) {
            builder.append(";");
            builder.append(ss.get(j));
        }
        return builder.toString();
    }

    public static List<String> toListByKnows(String knowNames) {
        ArrayList<String> strings0 = new ArrayList<>();
        if (TextUtils.isEmpty(knowNames)) return strings0;
        String[] kgs0 = getNullOrNil(knowNames).split(";");
        String[] kgs1 = getNullOrNil(knowNames).split("\u0006");
        if (kgs0 != null && kgs0.length > 1) {
            for (int i = 0; i < kgs0.length; i++) {
                strings0.add(kgs0[i]);
            }
        }
        if (kgs1 != null && kgs1.length > 1) {
            for (int i = 0; i < kgs1.length; i++) {
                strings0.add(kgs1[i]);
            }
        }
        if (strings0.isEmpty()) {
            strings0.add(knowNames);
        }
        return strings0;
    }


    /**
     * 获取旧的知识点
     *
     * @param xueduanid
     * @param subjectid
     * @param knowNames
     * @return
     */
    public static String toOldKnowss(Context context, int xueduanid, int subjectid, String knowNames) {
        if (knowNames == null) return "";

        return KnowledgeUpdate.convertNewKnowledgeToOld(context, xueduanid, subjectid, knowNames);
    }
}
