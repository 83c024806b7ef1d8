/*
 * Upload parameters for tab, type, subject, book and a video id list, sent under their field
 * names; setters return this for chaining.
 */
package com.dortevio.sync_task.param;

import com.dortevio.sync_task.annotations.Param;

import java.util.List;

public class ChineseExpandParam extends BaseParam {
    @Param
    private String tabName;
    /**
     * type and subjectId are ints, so both are always sent, as "0" when never set.
     */
    @Param
    private int type;
    @Param
    private int subjectId;
    /**
     * Left out of the form while null.
     */
    @Param
    private String bookId;
    /**
     * Sent as one comma-joined string, so ["v1","v2"] becomes videoIdList=v1,v2.
     */
    @Param
    private List<String> videoIdList;

    public String getTabName() {
        return tabName;
    }

    public ChineseExpandParam setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public int getType() {
        return type;
    }

    public ChineseExpandParam setType(int type) {
        this.type = type;
        return this;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public ChineseExpandParam setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public ChineseExpandParam setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public List<String> getVideoIdList() {
        return videoIdList;
    }

    public ChineseExpandParam setVideoIdList(List<String> videoIdList) {
        this.videoIdList = videoIdList;
        return this;
    }

    /**
     * Labels subjectId as subject; this text is only logged, and the form key stays subjectId.
     */
    @Override
    public String toString() {
        return "ChineseExpandParam{" +
                "tabName='" + tabName + '\'' +
                ", type=" + type +
                ", subject=" + subjectId +
                ", bookId='" + bookId + '\'' +
                ", videoIdList=" + videoIdList +
                '}';
    }
}
