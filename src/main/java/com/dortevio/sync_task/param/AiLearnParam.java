/*
 * Upload parameters for tab, type, subject, book, unit, lesson, chapter and an id list, each sent
 * under its field name through IMap.toMap; setters return this for chaining.
 */
package com.dortevio.sync_task.param;

import com.dortevio.sync_task.annotations.Param;

import java.util.List;

public class AiLearnParam extends BaseParam {
    @Param
    private String tabName;
    /**
     * As an int, this is always sent, as "0" when never set, while the String fields are left out
     * while null.
     */
    @Param
    private int type;
    @Param
    private int subjectId;
    @Param
    private String bookId;
    @Param
    private String unit;
    @Param
    private String lesson;
    /**
     * chapterId is the one field here that GenericParam lacks.
     */
    @Param
    private String chapterId;
    /**
     * Joined into one value, so ["a","b"] is sent as idList=a,b; an empty list sends an empty
     * string.
     */
    @Param
    private List<String> idList;

    public String getTabName() {
        return tabName;
    }

    public AiLearnParam setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public int getType() {
        return type;
    }

    public AiLearnParam setType(int type) {
        this.type = type;
        return this;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public AiLearnParam setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public AiLearnParam setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public AiLearnParam setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getLesson() {
        return lesson;
    }

    public AiLearnParam setLesson(String lesson) {
        this.lesson = lesson;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public AiLearnParam setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public List<String> getIdList() {
        return idList;
    }

    public AiLearnParam setIdList(List<String> idList) {
        this.idList = idList;
        return this;
    }

    /**
     * Used by the log line that uploadInternal writes before each request, not by the form
     * encoding.
     */
    @Override
    public String toString() {
        return "AiLearnParam{" +
                "tabName='" + tabName + '\'' +
                ", type=" + type +
                ", subjectId=" + subjectId +
                ", bookId='" + bookId + '\'' +
                ", unit='" + unit + '\'' +
                ", lesson='" + lesson + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", idList=" + idList +
                '}';
    }
}
