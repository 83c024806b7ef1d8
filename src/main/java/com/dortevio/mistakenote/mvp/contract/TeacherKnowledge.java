/*
 * Parcelable holder with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so CREATOR always rebuilds a fresh empty instance; that is enough for it to travel
 * inside Parcelable records and Bundles.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问答记录中老师所讲的知识点（由 json 解析得到，随记录一起传递；本程序不读其中内容）。
 */
public class TeacherKnowledge implements Parcelable {

    public TeacherKnowledge() {
    }

    protected TeacherKnowledge(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeacherKnowledge> CREATOR = new Creator<TeacherKnowledge>() {
        @Override
        public TeacherKnowledge createFromParcel(Parcel in) {
            return new TeacherKnowledge(in);
        }

        @Override
        public TeacherKnowledge[] newArray(int size) {
            return new TeacherKnowledge[size];
        }
    };
}
