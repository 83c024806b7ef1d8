/*
 * Parcelable with no fields: nothing is written or read, so an instance passed through a parcel
 * arrives empty.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问答记录中老师的总结（由 json 解析得到，随记录一起传递；本程序不读其中内容）。
 */
public class Tconclude implements Parcelable {

    public Tconclude() {
    }

    protected Tconclude(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed by Parcelable to rebuild instances and arrays, for example when this type is a field
     * of a parcelable record.
     */
    public static final Creator<Tconclude> CREATOR = new Creator<Tconclude>() {
        @Override
        public Tconclude createFromParcel(Parcel in) {
            return new Tconclude(in);
        }

        @Override
        public Tconclude[] newArray(int size) {
            return new Tconclude[size];
        }
    };
}
