/*
 * Holds one timed piece of a sentence: its English text, a raw time tag string, and a start time
 * and duration in milliseconds. The fields are set independently, so setting timeTag does not fill
 * startTime or timeLength. The Parcel constructor and writeToParcel use the same four-field order,
 * which the enclosing sentence relies on when it nests these through CREATOR.
 */
package com.dortevio.clickstudy.talk;

import android.os.Parcel;
import android.os.Parcelable;

public class ClickStudyTalkSubSentenceContent implements Parcelable {

    private String text;// 英语原分句
    private String timeTag;// 时间标记<0:01:650>

    private int startTime = 0;// 开始时间：ms
    private int timeLength = 0;//持续时间 ：ms

    public ClickStudyTalkSubSentenceContent() {
    }

    /**
     * Must read text, timeTag, startTime and timeLength in exactly the order writeToParcel writes
     * them.
     */
    protected ClickStudyTalkSubSentenceContent(Parcel in) {
        text = in.readString();
        timeTag = in.readString();
        startTime = in.readInt();
        timeLength = in.readInt();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(timeTag);
        dest.writeInt(startTime);
        dest.writeInt(timeLength);
    }

    public static final Creator<ClickStudyTalkSubSentenceContent> CREATOR = new Creator<ClickStudyTalkSubSentenceContent>() {
        @Override
        public ClickStudyTalkSubSentenceContent createFromParcel(Parcel in) {
            return new ClickStudyTalkSubSentenceContent(in);
        }

        @Override
        public ClickStudyTalkSubSentenceContent[] newArray(int size) {
            return new ClickStudyTalkSubSentenceContent[size];
        }
    };
}
