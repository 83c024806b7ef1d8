/*
 * Carries a list position, a book id in both String and int form, a chapter bean, a chapter item,
 * a chapter id, a book path and a flag, all through plain accessors, and toString prints every one
 * of them. It is Serializable, so the chapter objects it holds must also be serializable for an
 * instance to be written.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;

public class PersonalParamBean implements Serializable {
    private int position;
    private String bookIdStr;
    /**
     * Starts at -1, while chapterId and position start at 0; the String id and this number are set
     * separately and never cross-checked.
     */
    private int bookIdNum = -1;
    private ChapterBean chapterBean;
    private ChapterItemBean chapterItem;
    private int chapterId;
    private String bookPath;
    private boolean chooseBookIfNeed;

    public ChapterBean getChapterBean() {
        return chapterBean;
    }

    public void setChapterBean(ChapterBean chapterBean) {
        this.chapterBean = chapterBean;
    }

    public ChapterItemBean getChapterItem() {
        return chapterItem;
    }

    public void setChapterItem(ChapterItemBean chapterItem) {
        this.chapterItem = chapterItem;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBookIdStr() {
        return bookIdStr;
    }

    public void setBookIdStr(String bookIdStr) {
        this.bookIdStr = bookIdStr;
    }

    public int getBookIdNum() {
        return bookIdNum;
    }

    public void setBookIdNum(int bookIdNum) {
        this.bookIdNum = bookIdNum;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public boolean isChooseBookIfNeed() {
        return chooseBookIfNeed;
    }

    public void setChooseBookIfNeed(boolean chooseBookIfNeed) {
        this.chooseBookIfNeed = chooseBookIfNeed;
    }

    @Override
    public String toString() {
        // Calls toString on chapterBean and chapterItem when they are set; String concatenation
        // prints a null field as "null" instead of throwing.
        return "PersonalParamBean{" +
                "position=" + position +
                ", bookIdStr='" + bookIdStr + '\'' +
                ", bookIdNum=" + bookIdNum +
                ", chapterBean=" + chapterBean +
                ", chapterItem=" + chapterItem +
                ", chapterId=" + chapterId +
                ", bookPath='" + bookPath + '\'' +
                ", chooseBookIfNeed=" + chooseBookIfNeed +
                '}';
    }
}
