/*
 * Holds one title within a unit: its name, Chinese text, page and box position, start and end page
 * numbers and the list of sentences under it. getSentenceCount and getSentenceContent give
 * null-guarded access to that list. It is Parcelable, nesting each sentence through
 * ClickStudyTalkSentenceContent.CREATOR, so parcelling a title also carries each sentence with its
 * sub-sentences.
 */
package com.dortevio.clickstudy.talk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClickStudyTalkTitleContent implements Parcelable {

    private int attrib;
    private String titleName;
    private String chText;

    private int pageNo;
    private int boxNo;// 盒子编号，区分同一页中每个盒子的内容
    private int pageIndex;
    private int segmentIndex;

    private int startPageNo;
    private int endPageNo;

    private ArrayList<ClickStudyTalkSentenceContent> sentenceList;

    public ClickStudyTalkTitleContent() {
    }

    /**
     * Returns 0 rather than failing when no list was set, so a loop over 0..count-1 needs no null
     * check.
     */
    public int getSentenceCount() {

        if (sentenceList == null) {
            return 0;
        }
        return sentenceList.size();
    }

    /**
     * Returns null only when the list is null; with a list, an index outside 0..size-1 throws
     * IndexOutOfBoundsException from ArrayList.get, e.g. index 3 on a three-element list.
     */
    public ClickStudyTalkSentenceContent getSentenceContent(int sentenceIndex) {

        if (sentenceList == null) {
            return null;
        }
        return sentenceList.get(sentenceIndex);
    }

    public int getAttrib() {
        return attrib;
    }

    public void setAttrib(int attrib) {
        this.attrib = attrib;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getChText() {
        return chText;
    }

    public void setChText(String chText) {
        this.chText = chText;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(int boxNo) {
        this.boxNo = boxNo;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public int getStartPageNo() {
        return startPageNo;
    }

    public void setStartPageNo(int startPageNo) {
        this.startPageNo = startPageNo;
    }

    public int getEndPageNo() {
        return endPageNo;
    }

    public void setEndPageNo(int endPageNo) {
        this.endPageNo = endPageNo;
    }

    public ArrayList<ClickStudyTalkSentenceContent> getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(ArrayList<ClickStudyTalkSentenceContent> sentenceList) {
        this.sentenceList = sentenceList;
    }
    /**
     * Reads in the same order writeToParcel writes; the sentence list comes last and is rebuilt
     * element by element with the sentence CREATOR, or stays null if null was written.
     */
    protected ClickStudyTalkTitleContent(Parcel in) {
        attrib = in.readInt();
        titleName = in.readString();
        chText = in.readString();
        pageNo = in.readInt();
        boxNo = in.readInt();
        pageIndex = in.readInt();
        segmentIndex = in.readInt();
        startPageNo = in.readInt();
        endPageNo = in.readInt();
        sentenceList = in.createTypedArrayList(ClickStudyTalkSentenceContent.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attrib);
        dest.writeString(titleName);
        dest.writeString(chText);
        dest.writeInt(pageNo);
        dest.writeInt(boxNo);
        dest.writeInt(pageIndex);
        dest.writeInt(segmentIndex);
        dest.writeInt(startPageNo);
        dest.writeInt(endPageNo);
        // Each sentence writes its full layout, including raw audio bytes, so the parcel grows
        // with the sound data held.
        dest.writeTypedList(sentenceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets ClickStudyTalkUnitContent rebuild its title list through createTypedArrayList.
     */
    public static final Creator<ClickStudyTalkTitleContent> CREATOR = new Creator<ClickStudyTalkTitleContent>() {
        @Override
        public ClickStudyTalkTitleContent createFromParcel(Parcel in) {
            return new ClickStudyTalkTitleContent(in);
        }

        @Override
        public ClickStudyTalkTitleContent[] newArray(int size) {
            return new ClickStudyTalkTitleContent[size];
        }
    };

    @Override
    public String toString() {
        // sentenceList prints each sentence's toString, which includes every audio byte.
        return "ClickStudyTalkTitleContent{" +
                "attrib=" + attrib +
                ", titleName='" + titleName + '\'' +
                ", chText='" + chText + '\'' +
                ", pageNo=" + pageNo +
                ", boxNo=" + boxNo +
                ", pageIndex=" + pageIndex +
                ", segmentIndex=" + segmentIndex +
                ", startPageNo=" + startPageNo +
                ", endPageNo=" + endPageNo +
                ", sentenceList=" + sentenceList +
                '}';
    }
}
