/*
 * Carries one press prediction, a type string such as DOWN, UP or UNKNOWN plus a confidence score,
 * and makes it Parcelable. The parcel holds the type string followed by the score float, and
 * writeToParcel, readFromParcel and the Parcel constructor must all keep that order.
 */
package com.dortevio.aifinger.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>PressRecognition</p>
 * <p>功能：按压</p>
 */
public class PressRecognition implements Parcelable {

    /**
     * 没有预测信息
     */
    public static final String UNKNOWN = "unk";

    /**
     * 按下
     */
    public static final String DOWN = "down";


    /**
     * 按上
     */
    public static final String UP = "up";

    /**
     * 置信度
     */
    public static final float ZERO_SCORE = 0.0f;

    /**
     * 置信度
     */
    public static final float FULL_SCORE = 1.0f;


    /**
     * Has no members, retention or target, so it gets the default CLASS retention and adds no
     * compile-time check on pressType values.
     */
    public @interface PressType {
    }


    /**
     * 按压类型
     */
    public String pressType;

    /**
     * 置信度
     */
    public float pressScore;

    /**
     * Stores both values as given; nothing limits pressScore to the ZERO_SCORE to FULL_SCORE range
     * or pressType to the constants.
     */
    public PressRecognition(String pressType, float pressScore) {
        this.pressType = pressType;
        this.pressScore = pressScore;
    }

    @Override
    public String toString() {
        return "PressRecognition{" +
                "pressType=" + pressType +
                ", pressScore=" + pressScore +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pressType);
        dest.writeFloat(this.pressScore);
    }

    /**
     * Refills this instance in place, reading the string before the float, in the order
     * writeToParcel wrote them.
     */
    public void readFromParcel(Parcel source) {
        this.pressType = source.readString();
        this.pressScore = source.readFloat();
    }

    protected PressRecognition(Parcel in) {
        this.pressType = in.readString();
        this.pressScore = in.readFloat();
    }

    public static final Parcelable.Creator<PressRecognition> CREATOR = new Parcelable.Creator<PressRecognition>() {
        @Override
        public PressRecognition createFromParcel(Parcel source) {
            return new PressRecognition(source);
        }

        @Override
        public PressRecognition[] newArray(int size) {
            return new PressRecognition[size];
        }
    };
}
