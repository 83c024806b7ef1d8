/*
 * Holds the scoring result for one word (its text, a word score, its pinyin, a tone score, a tone
 * value and phn) and carries it between Android components as a Parcelable. The Parcel
 * constructor, which CREATOR calls, and readFromParcel both read the six fields in exactly the
 * order writeToParcel writes them. Any field that is added or reordered must be changed in all
 * three together.
 */
package com.dortevio.uBuddyNew.parse;

import android.os.Parcel;
import android.os.Parcelable;

public class CnWordResult implements Parcelable {
    private String word;
    private int wordScore;
    private String pinyin;
    private int toneScore;
    private int tone;
    private int phn;

    public CnWordResult() {
    }

    /**
     * Used only by CREATOR; it reads the strings and ints in the same sequence that writeToParcel
     * writes them.
     */
    protected CnWordResult(Parcel in) {
        word = in.readString();
        wordScore = in.readInt();
        pinyin = in.readString();
        toneScore = in.readInt();
        tone = in.readInt();
        phn = in.readInt();
    }

    public static final Creator<CnWordResult> CREATOR = new Creator<CnWordResult>() {
        @Override
        public CnWordResult createFromParcel(Parcel in) {
            return new CnWordResult(in);
        }

        @Override
        public CnWordResult[] newArray(int size) {
            return new CnWordResult[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeInt(wordScore);
        dest.writeString(pinyin);
        dest.writeInt(toneScore);
        dest.writeInt(tone);
        dest.writeInt(phn);
    }

    /**
     * Refills an existing instance instead of creating a new one; its read order must stay the
     * same as in writeToParcel and the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        word = source.readString();
        wordScore = source.readInt();
        pinyin = source.readString();
        toneScore = source.readInt();
        tone = source.readInt();
        phn = source.readInt();
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getWordScore() {
        return wordScore;
    }

    public void setWordScore(int wordScore) {
        this.wordScore = wordScore;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getToneScore() {
        return toneScore;
    }

    public void setToneScore(int toneScore) {
        this.toneScore = toneScore;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getPhn() {
        return phn;
    }

    public void setPhn(int phn) {
        this.phn = phn;
    }
}
