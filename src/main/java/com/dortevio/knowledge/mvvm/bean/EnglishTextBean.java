/*
 * Holds the study state of one English text item, wrapping its ClickStudyTalkTitleContent. It
 * keeps a current and an old value for two scores, grasp and readGrasp, and a change flag for
 * each. No method here compares the values or sets the flags, so callers must keep them in step.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.clickstudy.talk.ClickStudyTalkTitleContent;

/**
 * @Title: EnglishTextBean
 * @Package com.dortevio.knowledge.mvvm.bean
 * @Description: 英语课文bean
 */
public class EnglishTextBean {
    private boolean isSelect = false;
    private int grasp = 1;  //熟悉情况 0-其他 1-认识 2-模糊  3-不认识 （不认识把掌握程度以逗号分隔传上去）
    /**
     * Starts equal to grasp, so a new bean shows no difference between its old and current grasp.
     */
    private int oldGrasp = 1;
    private int readGrasp = 1;
    /**
     * Unlike the other scores this starts at 0 while readGrasp starts at 1, so a new bean shows a
     * difference until oldReadGrasp is set.
     */
    private int oldReadGrasp;
    private ClickStudyTalkTitleContent clickStudyTalkTitleContent;
    private boolean isChange;  //是否被修改过了
    /**
     * Separate from isChange, so setting either flag leaves the other as it was.
     */
    private boolean bookReadChange;

    public boolean isBookReadChange() {
        return bookReadChange;
    }

    public int getOldReadGrasp() {
        return oldReadGrasp;
    }

    public void setOldReadGrasp(int oldReadGrasp) {
        this.oldReadGrasp = oldReadGrasp;
    }

    public void setBookReadChange(boolean bookReadChange) {
        this.bookReadChange = bookReadChange;
    }

    public int getReadGrasp() {
        return readGrasp;
    }

    public void setReadGrasp(int readGrasp) {
        this.readGrasp = readGrasp;
    }

    public int getGrasp() {
        return grasp;
    }

    public void setGrasp(int grasp) {
        this.grasp = grasp;
    }

    public int getOldGrasp() {
        return oldGrasp;
    }

    public void setOldGrasp(int oldGrasp) {
        this.oldGrasp = oldGrasp;
    }

    public ClickStudyTalkTitleContent getClickStudyTalkTitleContent() {
        return clickStudyTalkTitleContent;
    }

    public void setClickStudyTalkTitleContent(ClickStudyTalkTitleContent clickStudyTalkTitleContent) {
        this.clickStudyTalkTitleContent = clickStudyTalkTitleContent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }
}
