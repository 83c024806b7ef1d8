/*
 * Top of the talk content tree: a catalogue page count plus the list of units, each holding
 * titles, sentences and sub-sentences. Parcelling it carries the whole tree, and the copy
 * constructor makes a new index whose list is separate but whose unit objects are shared with the
 * source.
 */
package com.dortevio.clickstudy.talk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClickStudyTalkUnitIndex implements Parcelable {

    private int cataloguePageCount = 0;// 目录页数
    private ArrayList<ClickStudyTalkUnitContent> unitList;

    public ClickStudyTalkUnitIndex() {
    }

    protected ClickStudyTalkUnitIndex(Parcel in) {
        cataloguePageCount = in.readInt();
        unitList = in.createTypedArrayList(ClickStudyTalkUnitContent.CREATOR);
    }

    /**
     * With null, the count stays 0 and the list null. Otherwise clone gives a new ArrayList of the
     * same unit objects: adding or removing units in the copy leaves the source's list alone, but
     * editing a unit changes both. The source's unit list must be non-null, since clone is called
     * on it.
     */
    public ClickStudyTalkUnitIndex(ClickStudyTalkUnitIndex talkUnitIndex) {
        if (talkUnitIndex != null) {
            cataloguePageCount = talkUnitIndex.getCataloguePageCount();
            unitList = (ArrayList<ClickStudyTalkUnitContent>)
                    talkUnitIndex.getUnitList().clone();// 浅克隆
        }
    }

    public int getCataloguePageCount() {
        return cataloguePageCount;
    }

    public void setCataloguePageCount(int cataloguePageCount) {
        this.cataloguePageCount = cataloguePageCount;
    }

    public ArrayList<ClickStudyTalkUnitContent> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<ClickStudyTalkUnitContent> unitList) {
        this.unitList = unitList;
    }

    public int getUnitCount() {

        if (unitList == null) {
            return 0;
        }
        return unitList.size();
    }

    public ClickStudyTalkUnitContent getUnitContent(int unitIndex) {

        if (unitList == null) {
            return null;
        }
        return unitList.get(unitIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cataloguePageCount);
        dest.writeTypedList(unitList);
    }

    public static final Creator<ClickStudyTalkUnitIndex> CREATOR = new Creator<ClickStudyTalkUnitIndex>() {
        @Override
        public ClickStudyTalkUnitIndex createFromParcel(Parcel in) {
            return new ClickStudyTalkUnitIndex(in);
        }

        @Override
        public ClickStudyTalkUnitIndex[] newArray(int size) {
            return new ClickStudyTalkUnitIndex[size];
        }
    };
}
