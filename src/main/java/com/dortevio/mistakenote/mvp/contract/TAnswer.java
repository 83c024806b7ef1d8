/*
 * Parcelable with no fields: writing writes nothing and reading reads nothing, so any instance
 * comes back from a parcel empty.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问答记录中老师的解答（由 json 解析得到，随记录一起传递；本程序不读其中内容）。
 */
public class TAnswer implements Parcelable {

    public TAnswer() {
    }

    protected TAnswer(Parcel in) {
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
    public static final Creator<TAnswer> CREATOR = new Creator<TAnswer>() {
        @Override
        public TAnswer createFromParcel(Parcel in) {
            return new TAnswer(in);
        }

        @Override
        public TAnswer[] newArray(int size) {
            return new TAnswer[size];
        }
    };
}
