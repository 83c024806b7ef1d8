/*
 * Holds the completion state of one kind of learning content (its type name, finished count and
 * total count) and carries it between processes as a Parcelable.
 */
package com.dortevio.ailearn;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一类学习内容的完成情况：类型名、已完成数、总数
 */
public class AiLearnInfo implements Parcelable {
    private String typeName;
    private int finishCount;
    private int totalCount;

    public AiLearnInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (string, int, int); changing
     * one side without the other shifts every later field.
     */
    protected AiLearnInfo(Parcel in) {
        typeName = in.readString();
        finishCount = in.readInt();
        totalCount = in.readInt();
    }

    /**
     * The callback stub's createTypedArrayList uses this to rebuild each list element on the
     * receiving side.
     */
    public static final Creator<AiLearnInfo> CREATOR = new Creator<AiLearnInfo>() {
        @Override
        public AiLearnInfo createFromParcel(Parcel in) {
            return new AiLearnInfo(in);
        }

        @Override
        public AiLearnInfo[] newArray(int size) {
            return new AiLearnInfo[size];
        }
    };

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeName);
        dest.writeInt(finishCount);
        dest.writeInt(totalCount);
    }

    @Override
    public String toString() {
        // For typeName "Words" with 3 finished of 10, this gives "Words 3/10".
        return typeName + " " + finishCount + "/" + totalCount;
    }
}
