/*
 * Maps numeric subject ids to Chinese subject names and back. createSubjectMap builds the full
 * table and the lookups use it. A second table lists only the subjects of the user's education
 * stage. The stage id is read from KnowledgeConfig after a UserInfo is constructed. Id 11, "其他",
 * is the fallback in both directions.
 */
package com.dortevio.tools;

import android.content.Context;
import android.util.SparseArray;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.usercenter.UserInfo;

public class SubjectUtils {

    /**
     * 将学科int id转换为中文
     * @param subjectId
     * @return
     */
    public static String subjecIdToChinese(int subjectId) {

        // A fresh map is built on every call, so lookups cost an allocation but never share
        // mutable state.
        SparseArray<String> subject_map = createSubjectMap();

        // Any id missing from the table, such as 14, returns the label of id 11.
        return subject_map.get(subjectId, "其他");
    }

    /**
     * 将中文转成int 型id
     * @param subject
     * @return
     */
    public static int chineseSubjecToId(String subject) {
        if (subject!=null) {
            // The variant character form is rewritten to the stored label so both spellings
            // resolve to id 11.
            if("其它".equals(subject))
                subject = "其他";
            SparseArray<String> subject_map = createSubjectMap();
            int count = subject_map.size();
            // The scan is linear over all 19 entries and returns the first key whose label
            // matches. equalsIgnoreCase only affects non-Chinese text.
            for (int i = 0; i < count; i++) {
                String value = subject_map.valueAt(i);
                if (subject.equalsIgnoreCase(value)) {
                    return subject_map.keyAt(i);
                }
            }
        }
        // A null or unmatched name falls back to 11, the id labelled "其他".
        return 11;
    }


    /**
     * A new mutable map is returned on every call, so callers may change their copy without
     * affecting other lookups.
     */
    public static SparseArray<String> createSubjectMap() {
        SparseArray<String> subject_map = new SparseArray<String>();
        subject_map.put(1, "语文");
        subject_map.put(2, "数学");
        subject_map.put(3, "英语");
        subject_map.put(4, "政治");
        subject_map.put(5, "历史");
        subject_map.put(6, "地理");
        subject_map.put(7, "生物");
        subject_map.put(8, "物理");
        subject_map.put(9, "化学");
        subject_map.put(10, "科学");
        subject_map.put(11, "其他");
        subject_map.put(12, "理综");
        subject_map.put(13, "文综");
        subject_map.put(20, "思想品德");
        subject_map.put(21, "生命科学");
        subject_map.put(25, "历史与社会");
        subject_map.put(32, "道德与法治");
        subject_map.put(100, "优学帮");
        subject_map.put(101, "答疑");
        return subject_map;
    }

    /**
     * A null context returns null instead of a map.
     */
    public static SparseArray<String> createSubjectMapAccordToEduStage (Context aContext) {
        if (aContext == null) {
            return null;
        }
        SparseArray<String> subject_map = new SparseArray<String>();
        // The UserInfo is constructed and discarded; it is created before the stage id is read.
        new UserInfo(aContext);
        // The stage defaults to 2 when the configured id is missing or not numeric.
        int stage = 2;
        try{
            stage = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
        }catch(Exception e){
            e.printStackTrace();
        }
        if (stage == 2){ //小学
            subject_map.put(1, "语文");
            subject_map.put(2, "数学");
            subject_map.put(3, "英语");
            subject_map.put(10, "科学");
            subject_map.put(11, "其他");
        }else if (stage == 3){	//初中
            subject_map.put(1, "语文");
            subject_map.put(2, "数学");
            subject_map.put(3, "英语");
            subject_map.put(4, "政治");
            subject_map.put(5, "历史");
            subject_map.put(6, "地理");
            subject_map.put(7, "生物");
            subject_map.put(8, "物理");
            subject_map.put(9, "化学");
            subject_map.put(11, "其他");
        }else if (stage == 4){	//高中
            subject_map.put(1, "语文");
            subject_map.put(2, "数学");
            subject_map.put(3, "英语");
            subject_map.put(4, "政治");
            subject_map.put(5, "历史");
            subject_map.put(6, "地理");
            subject_map.put(7, "生物");
            subject_map.put(8, "物理");
            subject_map.put(9, "化学");
            subject_map.put(11, "其他");
        }else {
            subject_map.put(1, "语文");
            subject_map.put(2, "数学");
            subject_map.put(3, "英语");
        }
        return subject_map;
    }
}
