/*
 * Parcelable with no fields, so parceling writes and reads nothing and every instance returns
 * empty.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问答记录中老师信息（由 json 解析得到，随记录一起传递；本程序不读其中内容）。
 */
public class TInfo implements Parcelable {

    public TInfo() {
    }

    protected TInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a parcel rebuild instances and arrays of this type, as Parcelable requires of any field
     * type it reads back.
     */
    public static final Creator<TInfo> CREATOR = new Creator<TInfo>() {
        @Override
        public TInfo createFromParcel(Parcel in) {
            return new TInfo(in);
        }

        @Override
        public TInfo[] newArray(int size) {
            return new TInfo[size];
        }
    };
}
