/*
 * Carries a single fingertip location as an android.graphics.Point and makes it Parcelable. The
 * one-field parcel layout is written by writeToParcel and read back either by the Parcel
 * constructor through CREATOR or by readFromParcel on an existing instance.
 */
package com.dortevio.aifinger.data;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class FingerRecognition implements Parcelable {

    public Point point;

    public FingerRecognition(Point point) {
        this.point = point;
    }

    @Override
    public String toString() {
        return "FingerRecognition{" +
                "point=" + point +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The point is the only value in the parcel, so both readers must read exactly one
        // Parcelable. A null point is written as null and reads back as null.
        dest.writeParcelable(this.point, flags);
    }

    public void readFromParcel(Parcel source) {
        this.point = source.readParcelable(Point.class.getClassLoader());
    }

    protected FingerRecognition(Parcel in) {
        this.point = in.readParcelable(Point.class.getClassLoader());
    }

    public static final Parcelable.Creator<FingerRecognition> CREATOR = new Parcelable.Creator<FingerRecognition>() {
        @Override
        public FingerRecognition createFromParcel(Parcel source) {
            return new FingerRecognition(source);
        }

        @Override
        public FingerRecognition[] newArray(int size) {
            return new FingerRecognition[size];
        }
    };
}
