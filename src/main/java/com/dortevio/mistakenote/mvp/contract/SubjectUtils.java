/*
 * Maps subject names to ids and back through a fixed table that createSubjectMap builds anew on
 * every call. Names and ids it does not know fall back to 11 and "其他", the table's entry for other
 * subjects. createSubjectMapAccordToEduStage builds a smaller table chosen by the stage id that
 * KnowledgeConfig reports.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.content.Context;
import android.util.SparseArray;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.usercenter.UserInfo;

public class SubjectUtils {

    /**
     * 科目名称转id，没有则返回其他科目的id
     */
    public static int chineseSubjecToId(String subjectName) {
        // A null name skips the search and gets the fallback id.
        if (null != subjectName) {
            // "其它" is rewritten to "其他" first, so both spellings resolve to key 11.
            if ("其它".equals(subjectName)) {
                subjectName = "其他";
            }
            SparseArray<String> subjectArry = createSubjectMap();
            int size = subjectArry.size();
            // A linear scan comparing each value with equalsIgnoreCase, in ascending key order;
            // for example "物理" matches at key 8 and returns 8.
            for (int i = 0; i < size; i++) {
                String value = subjectArry.valueAt(i);
                if (subjectName.equalsIgnoreCase(value)) {
                    return subjectArry.keyAt(i);
                }
            }
        }

        // Reached for a null or unmatched name, for example "Music" returns 11.
        return 11;
    }

    /**
     * 科目id转科目名称
     * @param subjectId 科目id
     * @return 科目名称，没有则返回其他
     */
    public static String subjecIdToChinese(int subjectId) {
        SparseArray<String> subjectArry = createSubjectMap();
        // Any id missing from the table, such as 14 or 99, returns the default "其他".
        return subjectArry.get(subjectId, "其他");
    }

    /**
     * 创建小初高科目
     * @return 科目
     */
    public static SparseArray<String> createSubjectMap() {
        // 全部的科目
        SparseArray<String> subjectArry = new SparseArray<String>();
        // Keys are not contiguous: 14 to 19 and others are absent, so callers must iterate with
        // keyAt and valueAt rather than by id.
        subjectArry.put(1, "语文");//小中高
        subjectArry.put(2, "数学");//小中高
        subjectArry.put(3, "英语");//小中高
        subjectArry.put(4, "政治");
        subjectArry.put(5, "历史");
        subjectArry.put(6, "地理");
        subjectArry.put(7, "生物");
        subjectArry.put(8, "物理");
        subjectArry.put(9, "化学");
        subjectArry.put(10, "科学");//小
        subjectArry.put(11, "其他"); //其他科目
        subjectArry.put(12, "理综");
        subjectArry.put(13, "文综");
        subjectArry.put(20,"思想品德");
        subjectArry.put(21,"生命科学");
        subjectArry.put(25,"历史与社会");
        subjectArry.put(32,"道德与法治");
        subjectArry.put(100, "优学帮");
        subjectArry.put(101, "答疑");
        return subjectArry;
    }
    /**
     * 根据学段不同 进行科目的区别
     */
    public static SparseArray<String> createSubjectMapAccordToEduStage(Context context) {
        // A null context gives null, not an empty array, so callers must check for it.
        if(context == null)
        return null;
        SparseArray<String> subjectArry = new SparseArray<String>();
        new UserInfo(context);
        // Stays 2 if reading or parsing the stage id throws, so a missing or non-numeric value
        // falls into the first branch.
        int stageId = 2;
        try {
            stageId = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stage 2 gets 语文, 数学, 英语, 科学 and 其他.
        if (stageId == 2) {
            subjectArry.put(1, "语文");//小中高
            subjectArry.put(2, "数学");//小中高
            subjectArry.put(3, "英语");//小中高
            subjectArry.put(10, "科学");//小
            subjectArry.put(11, "其他"); //其他科目
        } else if (stageId == 3) {
            subjectArry.put(1, "语文");//小中高
            subjectArry.put(2, "数学");//小中高
            subjectArry.put(3, "英语");//小中高
            subjectArry.put(4, "政治");
            subjectArry.put(5, "历史");
            subjectArry.put(6, "地理");
            subjectArry.put(7, "生物");
            subjectArry.put(8, "物理");
            subjectArry.put(9, "化学");
            subjectArry.put(11, "其他"); //其他科目
        }else if (stageId == 4) {//高中应该没有科学科目
            subjectArry.put(1, "语文");//小中高
            subjectArry.put(2, "数学");//小中高
            subjectArry.put(3, "英语");//小中高
            subjectArry.put(4, "政治");
            subjectArry.put(5, "历史");
            subjectArry.put(6, "地理");
            subjectArry.put(7, "生物");
            subjectArry.put(8, "物理");
            subjectArry.put(9, "化学");
            subjectArry.put(11, "其他"); //其他科目
        }else {
            // Any other stage gets only ids 1 to 3, with no 其他 entry.
            subjectArry.put(1, "语文");//小中高
            subjectArry.put(2, "数学");//小中高
            subjectArry.put(3, "英语");//小中高
        }
        return subjectArry;
    }

}
