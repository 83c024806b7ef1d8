/*
 * Holds one learning-plan entry (a knowledge point's id, name and mastery degree) and lets it
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor,
 * reached through CREATOR, must stay in step.
 */
package com.dortevio.midtesting.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descriptor：学习计划单个实体类
 */

public class PlanInfoEntity implements Parcelable {
    private String knowName;
    private String knowId;
    private int masterydegree;

    public String getKnowName() {
        return knowName;
    }

    public void setKnowName(String knowName) {
        this.knowName = knowName;
    }

    public String getKnowId() {
        return knowId;
    }

    public void setKnowId(String knowId) {
        this.knowId = knowId;
    }

    public int getMasterydegree() {
        return masterydegree;
    }

    public void setMasterydegree(int masterydegree) {
        this.masterydegree = masterydegree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as id, name, degree, and the Parcel constructor reads them back in exactly
        // this order. Reordering or adding a field here needs the same change there, or values
        // land in the wrong fields.
        dest.writeString(knowId);
        dest.writeString(knowName);
        dest.writeInt(masterydegree);
    }
    public static final Parcelable.Creator<PlanInfoEntity> CREATOR = new Parcelable.Creator<PlanInfoEntity>(){
        @Override
        public PlanInfoEntity createFromParcel(Parcel source) {
            return new PlanInfoEntity(source);
        }

        @Override
        public PlanInfoEntity[] newArray(int size) {
            return new PlanInfoEntity[size];
        }
    };

    /**
     * Leaves both strings null and the degree 0 until the setters run.
     */
    public PlanInfoEntity() {
    }

    public PlanInfoEntity(Parcel parcel) {
        this.knowId = parcel.readString();
        this.knowName = parcel.readString();
        this.masterydegree = parcel.readInt();
    }
}
