/*
 * Carries one evaluated word's name and scores across process or component boundaries as an
 * Android Parcelable. writeToParcel flattens the six fields, CREATOR rebuilds an object through
 * the protected Parcel constructor, and the plain getters and setters fill and read it between
 * trips.
 */
package com.dortevio.uBuddyNew.parse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Evaluation of one English word: the word, its score (0-100), and for stress and tone the
 * reference value and the score. Its fields travel in one fixed order: wordName, wordScore,
 * stressref, stressscore, toneref, tonescore.
 */
public class WordResult implements Parcelable {
    public String wordName;
    public int wordScore;
    public int stressref;
    public int stressscore;
    public int toneref;
    public int tonescore;

    public WordResult() {
    }

    /**
     * Reads in the same sequence writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later read: with stressref dropped from the write, its read would
     * take the stressscore value.
     */
    protected WordResult(Parcel in) {
        wordName = in.readString();
        wordScore = in.readInt();
        stressref = in.readInt();
        stressscore = in.readInt();
        toneref = in.readInt();
        tonescore = in.readInt();
    }

    /**
     * The framework finds this field by name when it unparcels a WordResult, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<WordResult> CREATOR = new Creator<WordResult>() {
        @Override
        public WordResult createFromParcel(Parcel in) {
            return new WordResult(in);
        }

        @Override
        public WordResult[] newArray(int size) {
            return new WordResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, which fits because only a
        // string and ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wordName);
        dest.writeInt(wordScore);
        dest.writeInt(stressref);
        dest.writeInt(stressscore);
        dest.writeInt(toneref);
        dest.writeInt(tonescore);
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public int getWordScore() {
        return wordScore;
    }

    public void setWordScore(int wordScore) {
        this.wordScore = wordScore;
    }

    public void setStressscore(int stressscore) {
        this.stressscore = stressscore;
    }

    public void setTonescore(int tonescore) {
        this.tonescore = tonescore;
    }

    @Override
    public String toString() {
        return "WordResult{wordName=" + wordName + ", wordScore=" + wordScore + ", stressref=" + stressref
                + ", stressscore=" + stressscore + ", toneref=" + toneref + ", tonescore=" + tonescore + "}";
    }
}
