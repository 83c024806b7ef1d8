/*
 * Serializable state passed along with a selected knowledge point: question, knowledge, chapter,
 * book, subject and map identifiers plus a few flags. Only getSubjectName holds logic, deriving a
 * subject label from the numeric id when no name was set; every other member stores and returns
 * values unchanged.
 */
package com.dortevio.knowledge.mvvm.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class KnowledgeDetailData implements Serializable {

    private String questionId;
    private String mKnowledgeId;
    /**
     * A single String, read and written through getKnowledgeIds and setKnowledgeIds, which drop
     * the m prefix the other accessors keep.
     */
    private String mKnowledgeIds;
    private String mKnowledgeName;
    private String mFrom; // Jumpmapitem:地图节点项作业跳转；Jumpwisdominer:综合能手 ;Directory:目录；Specialitem:随堂听课;Relearn:补学
    private String chapterId;
    /**
     * Starts at -1 so that an unset position cannot be mistaken for index 0.
     */
    private int selectPosition = -1;//当前选中知识点Position
    private String bookName;// 当前选中书本名称
    private String mBookId;// 当前书本id
    /**
     * Drives the fallback in getSubjectName; unset, it stays 0, which maps to the empty string
     * there.
     */
    private int subjecId; //科目id
    private String subjectName;
    private String mapId;//综合能手和引力弹弓的mapId
    private String studyPathDataList;
    private int functionTag;//做活动题目需要
    private String jumpKnowQuesIds;//做活动跳转知识点列表页需要用

    private String learnPeriod;//单词卡片里面判断是否有完成

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public String getLearnPeriod() {
        return learnPeriod;
    }

    public void setLearnPeriod(String learnPeriod) {
        this.learnPeriod = learnPeriod;
    }

    public String getmBookId() {
        return mBookId;
    }

    /**
     * A non-empty subjectName always wins. TextUtils.isEmpty treats both null and "" as empty, and
     * only then is subjecId mapped: 1, 2 and 3 give the three fixed labels, and any other id,
     * including the default 0, gives "". Example: subjectName null and subjecId 2 returns "数学",
     * while subjectName "Art" returns "Art" whatever the id.
     */
    public String getSubjectName() {
        if (TextUtils.isEmpty(subjectName)) {
            if (subjecId == 1) {
                return  "语文";
            } else if (subjecId == 2) {
                return  "数学";
            } else if (subjecId == 3) {
                return  "英语";
            } else {
                return  "";
            }
        } else {
            return subjectName;
        }
    }

    /**
     * Setting null or "" here re-enables the id-based fallback in getSubjectName.
     */
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getSubjecId() {
        return subjecId;
    }

    public void setSubjecId(int subjecId) {
        this.subjecId = subjecId;
    }

    public void setmBookId(String mBookId) {
        this.mBookId = mBookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getmKnowledgeId() {
        return mKnowledgeId;
    }

    public void setmKnowledgeId(String mKnowledgeId) {
        this.mKnowledgeId = mKnowledgeId;
    }

    public String getKnowledgeIds() {
        return mKnowledgeIds;
    }

    public void setKnowledgeIds(String knowledgeIds) {
        mKnowledgeIds = knowledgeIds;
    }

    public String getmKnowledgeName() {
        return mKnowledgeName;
    }

    public void setmKnowledgeName(String mKnowledgeName) {
        this.mKnowledgeName = mKnowledgeName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getStudyPathDataList() {
        return studyPathDataList;
    }

    public void setStudyPathDataList(String studyPathDataList) {
        this.studyPathDataList = studyPathDataList;
    }

    public int getFunctionTag() {
        return functionTag;
    }

    public void setFunctionTag(int functionTag) {
        this.functionTag = functionTag;
    }

    public String getJumpKnowQuesIds() {
        return jumpKnowQuesIds;
    }

    public void setJumpKnowQuesIds(String jumpKnowQuesIds) {
        this.jumpKnowQuesIds = jumpKnowQuesIds;
    }
}
