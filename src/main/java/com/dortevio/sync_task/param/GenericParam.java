/*
 * Upload parameters for tab, type, subject, book, unit, lesson and an id list, each sent under its
 * field name through IMap.toMap; setters return this for chaining.
 */
package com.dortevio.sync_task.param;

import com.dortevio.sync_task.annotations.Param;

import java.util.List;

public class GenericParam extends BaseParam {
    @Param
    private String tabName;
    /**
     * toMap reads ints as boxed Integers, so type and subjectId are always sent, as "0" if unset.
     */
    @Param
    private int type;
    @Param
    private int subjectId;
    @Param
    private String bookId;
    /**
     * unit and lesson, like the other String fields, are left out while null.
     */
    @Param
    private String unit;
    @Param
    private String lesson;
    /**
     * Joined with commas into one form value; a null list is omitted and an empty one is sent as
     * an empty string.
     */
    @Param
    private List<String> idList;

    public String getTabName() {
        return tabName;
    }

    public GenericParam setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public int getType() {
        return type;
    }

    public GenericParam setType(int type) {
        this.type = type;
        return this;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public GenericParam setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public GenericParam setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public GenericParam setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getLesson() {
        return lesson;
    }

    public GenericParam setLesson(String lesson) {
        this.lesson = lesson;
        return this;
    }

    public List<String> getIdList() {
        return idList;
    }

    public GenericParam setIdList(List<String> idList) {
        this.idList = idList;
        return this;
    }

    /**
     * Only for logging; it labels subjectId as subject, which differs from the form key.
     */
    @Override
    public String toString() {
        return "GenericParam{" +
                "tabName='" + tabName + '\'' +
                ", type=" + type +
                ", subject=" + subjectId +
                ", bookId='" + bookId + '\'' +
                ", unit='" + unit + '\'' +
                ", lesson='" + lesson + '\'' +
                ", idList=" + idList +
                '}';
    }
}
