/*
 * Wraps three parts, answer, analyse and conclude, behind getters and setters and passes them
 * through a Parcel as nested Parcelables. writeToParcel and the Parcel constructor use the same
 * order, answer then analyse then conclude, and each read uses that part's class loader.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 老师批改
 */
public class TeacherAnswer implements Parcelable {

    /**
     * These fields are package-private, so code in this package can reach them without the
     * accessors.
     */
    TAnswer answer;
    Tanalyse analyse;
    Tconclude conclude;

    public TAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(TAnswer answer) {
        this.answer = answer;
    }

    public Tanalyse getAnalyse() {
        return analyse;
    }

    public void setAnalyse(Tanalyse analyse) {
        this.analyse = analyse;
    }

    public Tconclude getConclude() {
        return conclude;
    }

    public void setConclude(Tconclude conclude) {
        this.conclude = conclude;
    }

    @Override
    public String toString() {
        return "TeacherAnswer{" +
                "answer=" + answer +
                ", analyse=" + analyse +
                ", conclude=" + conclude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each part's class name with its data, and a null part is written
        // as null and read back as null.
        dest.writeParcelable(this.answer, flags);
        dest.writeParcelable(this.analyse, flags);
        dest.writeParcelable(this.conclude, flags);
    }


    protected TeacherAnswer(Parcel in) {
        // The reads must stay in writeToParcel's order, or each part is rebuilt from another
        // part's bytes.
        this.answer = in.readParcelable(TAnswer.class.getClassLoader());
        this.analyse = in.readParcelable(Tanalyse.class.getClassLoader());
        this.conclude = in.readParcelable(Tconclude.class.getClassLoader());
    }
    public TeacherAnswer() {
    }
    /**
     * Android looks up this public static final field by name to rebuild the object;
     * createFromParcel calls the protected constructor.
     */
    public static final Parcelable.Creator<TeacherAnswer> CREATOR = new Parcelable.Creator<TeacherAnswer>() {
        @Override
        public TeacherAnswer createFromParcel(Parcel source) {
            return new TeacherAnswer(source);
        }

        @Override
        public TeacherAnswer[] newArray(int size) {
            return new TeacherAnswer[size];
        }
    };
}
