/*
 * Parcelable with no fields: writeToParcel and the parcel constructor do nothing, so instances
 * round-trip as empty objects.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问答记录中老师的分析（由 json 解析得到，随记录一起传递；本程序不读其中内容）。
 */
public class Tanalyse implements Parcelable {

    public Tanalyse() {
    }

    protected Tanalyse(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed by Parcelable to read instances and arrays back, for example when a parcelable record
     * holds this type as a field.
     */
    public static final Creator<Tanalyse> CREATOR = new Creator<Tanalyse>() {
        @Override
        public Tanalyse createFromParcel(Parcel in) {
            return new Tanalyse(in);
        }

        @Override
        public Tanalyse[] newArray(int size) {
            return new Tanalyse[size];
        }
    };
}
