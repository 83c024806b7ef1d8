/*
 * Builds the list of subjects offered for a school stage and grade, where each entry pairs a
 * numeric id with a display name and a selection flag. getSubjects picks one of the fixed name
 * arrays and looks up each name's id through Utils.getSubjectId. It wraps each pair in a new
 * unselected instance, and the list keeps the order of the chosen array.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.knowledge.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 学科实体类
 */
public class SubjectPair implements Serializable {

    /**
     * getSubjects reads these arrays: five names for primary, five, six, ten and seven for the
     * junior lists, and nine for senior. Editing an array changes both the entries and the order
     * returned for that stage.
     */
    public static final String[] PRIMARY_SUBJECT_NAME = {"数学", "语文", "英语", "科学", "道德与法治"};
    public static final String[] JUNIOR_6_SUBJECT_NAME = {"数学", "语文", "英语", "生物", "道德与法治"};
    public static final String[] JUNIOR_7_SUBJECT_NAME = {"数学", "语文", "英语", "生物", "科学", "道德与法治"};
    public static final String[] JUNIOR_8_SUBJECT_NAME = {"数学", "语文", "英语", "物理", "化学", "生物", "科学", "道德与法治", "历史", "地理"};
    public static final String[] JUNIOR_9_SUBJECT_NAME = {"数学", "语文", "英语", "物理", "化学", "科学","道德与法治"};
    public static final String[] SENIOR_SUBJECT_NAME = {"数学", "语文", "英语", "物理", "化学", "生物", "政治", "历史", "地理"};

    private int subjectId;
    private String subjectName;
    private boolean isSelected;///是否选中

    /**
     * A new pair always starts unselected, so any preselection has to be applied afterwards
     * through setSelected.
     */
    public SubjectPair(int subjectId, String subjectName) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        isSelected = false;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public String toString() {
        return "SubjectPair{" +
                "subjectId=" + subjectId +
                ", subjectName='" + subjectName + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Returns a new mutable list. For eduStage 4 it holds nine pairs, and for eduStage 3 with
     * gradeId 7 it holds six. For any stage other than 2, 3 or 4 the array stays null and the list
     * comes back empty rather than null.
     */
    public static List<SubjectPair> getSubjects(int eduStage, int gradeId) {
        List<SubjectPair> list = new ArrayList<>();
        String[] subjectNameArray = null;
        // 学段：4 高中，3 初中，2 小学
        if (eduStage == 4) {
            subjectNameArray = SENIOR_SUBJECT_NAME;
        } else if (eduStage == 3) {
            // Stage 3 picks the list for its grade; other grades take the JUNIOR_8 list.
            if (gradeId == 6) {
                subjectNameArray = JUNIOR_6_SUBJECT_NAME;
            } else if (gradeId == 7) {
                subjectNameArray = JUNIOR_7_SUBJECT_NAME;
            } else if (gradeId == 9) {
                subjectNameArray = JUNIOR_9_SUBJECT_NAME;
            } else {
                subjectNameArray = JUNIOR_8_SUBJECT_NAME;
            }
        } else if (eduStage == 2) {
            subjectNameArray = PRIMARY_SUBJECT_NAME;
        }
        if (subjectNameArray != null) {
            for (int i = 0; i < subjectNameArray.length; i++) {
                // The same name string is used both for the id lookup and as the stored display
                // name, so the id depends on that exact text.
                list.add(new SubjectPair(Utils.getSubjectId(subjectNameArray[i]), subjectNameArray[i]));
            }
        }
        return list;
    }

}
