/*
 * Holds one unit: its name, a catalogue page count, start and end page numbers and page indexes,
 * and the titles it contains. getTitleCount and getTitleContent read the title list with a null
 * guard, and the class parcels itself with titles nested through
 * ClickStudyTalkTitleContent.CREATOR.
 */
package com.dortevio.clickstudy.talk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClickStudyTalkUnitContent implements Parcelable {

    private int cataloguePageCount = 0;// 目录页数
    private String unitName;// Unit1
    private int startPageNo;
    private int endPageNo;
    private int startPageIndex;
    private int endPageIndex;

    /**
     * May be null; the counting and lookup methods below treat null as no titles.
     */
    private ArrayList<ClickStudyTalkTitleContent> titleList;

    public ClickStudyTalkUnitContent() {
    }

    public int getCataloguePageCount() {
        return cataloguePageCount;
    }

    public void setCataloguePageCount(int cataloguePageCount) {
        this.cataloguePageCount = cataloguePageCount;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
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

    public int getStartPageIndex() {
        return startPageIndex;
    }

    public void setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public void setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
    }

    public ArrayList<ClickStudyTalkTitleContent> getTitleList() {
        return titleList;
    }

    public void setTitleList(ArrayList<ClickStudyTalkTitleContent> titleList) {
        this.titleList = titleList;
    }

    /**
     * Gives 0 when no list was set, so a loop over 0..count-1 is skipped instead of throwing.
     */
    public int getTitleCount() {

        if (titleList == null) {
            return 0;
        }
        return titleList.size();
    }

    /**
     * Returns null only for a missing list; an out-of-range index on a present list throws from
     * ArrayList.get.
     */
    public ClickStudyTalkTitleContent getTitleContent(int titleIndex) {

        if (titleList == null) {
            return null;
        }
        return titleList.get(titleIndex);
    }
    /**
     * Field order must match writeToParcel exactly; titles come last, each rebuilt with the title
     * CREATOR.
     */
    protected ClickStudyTalkUnitContent(Parcel in) {
        cataloguePageCount = in.readInt();
        unitName = in.readString();
        startPageNo = in.readInt();
        endPageNo = in.readInt();
        startPageIndex = in.readInt();
        endPageIndex = in.readInt();
        titleList = in.createTypedArrayList(ClickStudyTalkTitleContent.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cataloguePageCount);
        dest.writeString(unitName);
        dest.writeInt(startPageNo);
        dest.writeInt(endPageNo);
        dest.writeInt(startPageIndex);
        dest.writeInt(endPageIndex);
        // A null list is written as a marker and read back as null.
        dest.writeTypedList(titleList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by ClickStudyTalkUnitIndex to rebuild its unit list from a parcel.
     */
    public static final Creator<ClickStudyTalkUnitContent> CREATOR = new Creator<ClickStudyTalkUnitContent>() {
        @Override
        public ClickStudyTalkUnitContent createFromParcel(Parcel in) {
            return new ClickStudyTalkUnitContent(in);
        }

        @Override
        public ClickStudyTalkUnitContent[] newArray(int size) {
            return new ClickStudyTalkUnitContent[size];
        }
    };
}
