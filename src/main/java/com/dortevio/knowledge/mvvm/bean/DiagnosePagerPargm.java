/*
 * Carries diagnosis results and their page context across a Parcel, for example between Android
 * components. Three paths use one field order: writeToParcel writes it, the protected constructor
 * reads it for CREATOR, and readFromParcel reads it again into an existing object. Any added field
 * must go in the same spot on all three paths, or each value after it is read into the wrong
 * field.
 */
package com.dortevio.knowledge.mvvm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortevio.pointline.bean.DiagnoseResultBean;

import java.util.List;

/**
 * diagnoseResultList, index, bookId, pagerId, checkId and from all cross a parcel.
 */
public class DiagnosePagerPargm implements Parcelable {
    private String bookId;
    private String pagerId;
    private String checkId;
    private String from;
    private int index;
    private List<DiagnoseResultBean.DataDTO> diagnoseResultList;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPagerId() {
        return pagerId;
    }

    public void setPagerId(String pagerId) {
        this.pagerId = pagerId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<DiagnoseResultBean.DataDTO> getDiagnoseResultList() {
        return diagnoseResultList;
    }

    public void setDiagnoseResultList(List<DiagnoseResultBean.DataDTO> diagnoseResultList) {
        this.diagnoseResultList = diagnoseResultList;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes a null list as -1, and createTypedArrayList turns that back into null, so
        // a null list stays null after the trip.
        dest.writeTypedList(this.diagnoseResultList);
        dest.writeInt(this.index);
        dest.writeString(this.bookId);
        dest.writeString(this.pagerId);
        dest.writeString(this.checkId);
        dest.writeString(this.from);
    }

    /**
     * Overwrites every field of this object in place, so it must read from a parcel that
     * writeToParcel wrote.
     */
    public void readFromParcel(Parcel source) {
        this.diagnoseResultList = source.createTypedArrayList(DiagnoseResultBean.DataDTO.CREATOR);
        this.index = source.readInt();
        this.bookId = source.readString();
        this.pagerId = source.readString();
        this.checkId = source.readString();
        this.from = source.readString();
    }

    public DiagnosePagerPargm() {
    }

    protected DiagnosePagerPargm(Parcel in) {
        this.diagnoseResultList = in.createTypedArrayList(DiagnoseResultBean.DataDTO.CREATOR);
        this.index = in.readInt();
        this.bookId = in.readString();
        this.pagerId = in.readString();
        this.checkId = in.readString();
        this.from = in.readString();
    }

    /**
     * Android finds this static field by reflection, and newArray lets it build typed arrays of
     * the class.
     */
    public static final Creator<DiagnosePagerPargm> CREATOR = new Creator<DiagnosePagerPargm>() {
        @Override
        public DiagnosePagerPargm createFromParcel(Parcel source) {
            return new DiagnosePagerPargm(source);
        }

        @Override
        public DiagnosePagerPargm[] newArray(int size) {
            return new DiagnosePagerPargm[size];
        }
    };
}
