/*
 * Holds one entry of a question history list parsed from a server response, plus two client-side
 * flags for selection and favourite state, and lets the whole entry cross Android component
 * boundaries as a Parcelable. Values are filled through the setters, for example by
 * QsInfoPresenter.parseHistoryData, and read back through the getters. writeToParcel and the
 * Parcel constructor must walk the fields in exactly the same order and with the same types,
 * because a Parcel carries no field names. CREATOR is how the Android framework reaches that
 * constructor.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QsHistoryData implements Parcelable {

    /**
     * Fields have package access, so classes in this package can read or write them without the
     * accessors. Any field added here must also be added to both writeToParcel and the Parcel
     * constructor, or it is lost when the object is parcelled.
     */
    String id;
    String sId;
    long userId;
    String imageUrl;
    List<Long> questionIds;
    /**
     * Kept as a long and written with writeLong; the separate String field date is parcelled on
     * its own and is not filled from this value in the shown code.
     */
    long crtdate;
    int type;
    int stype;
    String text;
    String answerid;//答案id
    int status;
    String reason;
    String questionid;  //错题id
    /**
     * Integer favourite value read from the collect key of a response; it is separate from the
     * boolean isCollect below, and neither setter updates the other.
     */
    int collect;  //收藏
    int islook;
    String grade;
    String subject;
    int questionType;
    TeacherAnswer teacherAnswer;    //老师回答
    TInfo teacherinfo;            //老师信息
    TeacherKnowledge knowledge;   //所讲知识点
    TeacherKnowledge newKnowledge;   //所讲知识点

    /**
     * Stored as a long, though parseHistoryData fills it from optInt, so an absent key gives 0.
     */
    long qId;//题目ID
    String question;// 题目
    String date;
    String iconUrl;

    /**
     * Client-side UI state that parseHistoryData never sets, so it starts false; it still survives
     * parcelling as one byte.
     */
    boolean isSelected;//是否被选中
    boolean isCollect;// 是否被收藏

    /**
     * Leaves every field at its Java default (null, 0, false), so questionIds stays null until
     * set, unlike the Parcel constructor, which always creates a list.
     */
    public QsHistoryData() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<Long> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Long> questionIds) {
        this.questionIds = questionIds;
    }

    public long getCrtdate() {
        return crtdate;
    }

    public void setCrtdate(long crtdate) {
        this.crtdate = crtdate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * The setCollect overloads are chosen by argument type: a boolean changes isCollect and an int
     * changes collect, so setCollect(1) leaves isCollect untouched.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public String getAnswerid() {
        return answerid;
    }

    public void setAnswerid(String answerid) {
        this.answerid = answerid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getIslook() {
        return islook;
    }

    public void setIslook(int islook) {
        this.islook = islook;
    }

    public TeacherAnswer getTeacherAnswer() {
        return teacherAnswer;
    }

    public void setTeacherAnswer(TeacherAnswer teacherAnswer) {
        this.teacherAnswer = teacherAnswer;
    }

    public TInfo getTeacherinfo() {
        return teacherinfo;
    }

    public void setTeacherinfo(TInfo teacherinfo) {
        this.teacherinfo = teacherinfo;
    }

    public TeacherKnowledge getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(TeacherKnowledge knowledge) {
        this.knowledge = knowledge;
    }

    public TeacherKnowledge getNewKnowledge() {
        return newKnowledge;
    }

    public void setNewKnowledge(TeacherKnowledge newKnowledge) {
        this.newKnowledge = newKnowledge;
    }


    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public long getqId() {
        return qId;
    }

    public void setqId(long qId) {
        this.qId = qId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Used for debug logging of parsed lists; values are concatenated directly, so a null field
     * prints as the text null.
     */
    @Override
    public String toString() {
        return "QsHistoryData{" +
                "id=" + id +
                ", userId=" + userId +
                ", imageUrl='" + imageUrl + '\'' +
                ", questionIds=" + questionIds +
                ", crtdate='" + crtdate + '\'' +
                ", type=" + type +
                ", stype=" + stype +
                ", collect=" + collect +
                ", status=" + status +
                ", text=" + text +
                ", islook=" + islook +
                ", answerid=" + answerid +
                ", reason=" + reason +
                ", grade=" + grade +
                ", subject=" + subject +
                ", questionid=" + questionid +
                ", teacherAnswer=" + teacherAnswer +
                ", teacherinfo=" + teacherinfo +
                ", knowledge=" + knowledge +
                ", date=" + date +
                ", iconUrl=" + iconUrl +
                ", newKnowledge=" + newKnowledge +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR flag is
     * not needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the wire format: each write here is matched by the read at the same
     * position in QsHistoryData(Parcel), e.g. id as a String, then userId as a long, then imageUrl
     * as a String. Reordering or adding a field on one side only shifts every later read and
     * corrupts the rest of the object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.userId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.answerid);
        dest.writeString(this.reason);
        dest.writeString(this.questionid);

        dest.writeString(this.sId);
        dest.writeString(this.grade);
        dest.writeString(this.subject);
        dest.writeString(this.question);
        dest.writeInt(this.questionType);


        // Each Long in questionIds is written as a generic value, and the reader restores it using
        // the Long class loader.
        dest.writeList(this.questionIds);
        dest.writeLong(this.crtdate);
        dest.writeLong(this.qId);

        dest.writeInt(this.type);
        dest.writeInt(this.stype);
        dest.writeInt(this.islook);
        dest.writeInt(this.collect);
        dest.writeInt(this.status);
        dest.writeString(this.text);

        dest.writeString(this.date);
        dest.writeString(this.iconUrl);
        // Each boolean is stored as a single byte, 1 for true and 0 for false; the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCollect ? (byte) 1 : (byte) 0);

        // The nested objects go last and are written together with their class names, so each may
        // be null and is read back with its own class loader.
        dest.writeParcelable(this.teacherAnswer, flags);
        dest.writeParcelable(this.teacherinfo, flags);
        dest.writeParcelable(this.knowledge, flags);
        dest.writeParcelable(this.newKnowledge, flags);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; it is protected, so
     * other callers go through CREATOR.
     */
    protected QsHistoryData(Parcel in) {
        this.id = in.readString();
        this.userId = in.readLong();
        this.imageUrl = in.readString();
        this.answerid = in.readString();
        this.reason = in.readString();
        this.questionid = in.readString();

        this.sId = in.readString();
        this.grade = in.readString();
        this.subject = in.readString();
        this.question = in.readString();
        this.questionType = in.readInt();

        // A fresh list is created before readList because readList appends into an existing list
        // rather than returning one.
        this.questionIds = new ArrayList<Long>();
        in.readList(this.questionIds, Long.class.getClassLoader());

        this.crtdate = in.readLong();
        this.qId = in.readLong();

        this.type = in.readInt();
        this.stype = in.readInt();
        this.islook = in.readInt();
        this.collect = in.readInt();
        this.status = in.readInt();
        this.text = in.readString();

        this.date = in.readString();
        this.iconUrl = in.readString();
        this.isSelected = in.readByte() != 0;
        this.isCollect = in.readByte() != 0;

        this.teacherAnswer = in.readParcelable(TeacherAnswer.class.getClassLoader());
        this.teacherinfo = in.readParcelable(TInfo.class.getClassLoader());
        this.knowledge = in.readParcelable(TeacherKnowledge.class.getClassLoader());
        this.newKnowledge = in.readParcelable(TeacherKnowledge.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<QsHistoryData> CREATOR = new Parcelable.Creator<QsHistoryData>() {
        @Override
        public QsHistoryData createFromParcel(Parcel source) {
            return new QsHistoryData(source);
        }

        @Override
        public QsHistoryData[] newArray(int size) {
            return new QsHistoryData[size];
        }
    };
}
