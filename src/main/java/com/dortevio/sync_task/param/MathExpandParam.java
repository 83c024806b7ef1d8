/*
 * Upload parameters with the same fields as GenericParam plus moduleType, each sent under its
 * field name through IMap.toMap; setters return this for chaining.
 */
package com.dortevio.sync_task.param;

import com.dortevio.sync_task.annotations.Param;

import java.util.List;

public class MathExpandParam extends BaseParam {
    @Param
    private String tabName;
    /**
     * type and subjectId are always sent, as "0" if never set, because toMap reads ints as boxed
     * Integers.
     */
    @Param
    private int type;
    @Param
    private int subjectId;
    @Param
    private String bookId;
    /**
     * unit and lesson are Strings and drop out of the form while null.
     */
    @Param
    private String unit;
    @Param
    private String lesson;
    /**
     * Sent as one comma-joined value, so ["4","9"] becomes idList=4,9.
     */
    @Param
    private List<String> idList;
    /**
     * A String, so it is sent as given and omitted while null, unlike the int type field.
     */
    @Param
    private String moduleType;

    public String getTabName() {
        return tabName;
    }

    public MathExpandParam setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public int getType() {
        return type;
    }

    public MathExpandParam setType(int type) {
        this.type = type;
        return this;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public MathExpandParam setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public MathExpandParam setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public MathExpandParam setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getLesson() {
        return lesson;
    }

    public MathExpandParam setLesson(String lesson) {
        this.lesson = lesson;
        return this;
    }

    public List<String> getIdList() {
        return idList;
    }

    public MathExpandParam setIdList(List<String> idList) {
        this.idList = idList;
        return this;
    }

    public String getModuleType() {
        return moduleType;
    }

    public MathExpandParam setModuleType(String moduleType) {
        this.moduleType = moduleType;
        return this;
    }

    /**
     * Used for logging only; subjectId appears as subject there, but the form key remains
     * subjectId.
     */
    @Override
    public String toString() {
        return "MathExpandParam{" +
                "tabName='" + tabName + '\'' +
                ", type=" + type +
                ", subject=" + subjectId +
                ", bookId='" + bookId + '\'' +
                ", unit='" + unit + '\'' +
                ", lesson='" + lesson + '\'' +
                ", idList=" + idList +
                ", moduleType='" + moduleType + '\'' +
                '}';
    }
}
