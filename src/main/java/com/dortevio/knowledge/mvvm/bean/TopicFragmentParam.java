/*
 * Bundles the arguments a fragment needs to show questions and passes them between Android
 * components as a Parcelable. Setters fill the fields, and writeToParcel flattens six of them in a
 * fixed order. The Parcel constructor used by CREATOR, or readFromParcel on an existing instance,
 * reads them back in that same order. Every other field exists only on the sending side and comes
 * back with its Java default (null, 0 or false) after a trip through a Parcel.
 */
package com.dortevio.knowledge.mvvm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：Fragment传参用的Parcel实体类
 */
public class TopicFragmentParam implements Parcelable {

    private List<String> questionIds;
    private String topicIds;
    private int index;
    private int topicType;
    private String knowledgeId;
    private String mFrom;
    private boolean isFull;

    private String enter_form;

    /**
     * moduleId and bookId are declared together; both are Strings, and neither is written to the
     * Parcel.
     */
    private String moduleId,bookId;
    private int qType;
    private String questionType;
    private String moduleTopicAndYazhouTopic;
    private String challengeModule;
    private String questionTitle;

    private boolean isHaveAnswerRecord;
    private List<Integer> questionAnswerRecordList;

    private String recordType;
    public List<Integer> getQuestionAnswerRecordList() {
        return questionAnswerRecordList;
    }

    public void setQuestionAnswerRecordList(List<Integer> questionAnswerRecordList) {
        this.questionAnswerRecordList = questionAnswerRecordList;
    }
    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public boolean isHaveAnswerRecord() {
        return isHaveAnswerRecord;
    }

    public void setHaveAnswerRecord(boolean haveAnswerRecord) {
        isHaveAnswerRecord = haveAnswerRecord;
    }
    public int getAnserRecord() {
        return anserRecord;
    }

    public void setAnserRecord(int anserRecord) {
        this.anserRecord = anserRecord;
    }

    /**
     * anserRecord is declared after its accessors; like topicTypeNew further down, it is not part
     * of the parcelled data.
     */
    private int anserRecord;

    public int getqType() {
        return qType;
    }

    public String getModuleTopicAndYazhouTopic() {
        return moduleTopicAndYazhouTopic;
    }

    public void setModuleTopicAndYazhouTopic(String moduleTopicAndYazhouTopic) {
        this.moduleTopicAndYazhouTopic = moduleTopicAndYazhouTopic;
    }

    public void setqType(int qType) {
        this.qType = qType;
    }
    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public int getTopicTypeNew() {
        return topicTypeNew;
    }

    public void setTopicTypeNew(int topicTypeNew) {
        this.topicTypeNew = topicTypeNew;
    }

    private int topicTypeNew;


    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getEnter_form() {
        return enter_form;
    }

    public void setEnter_form(String enter_form) {
        this.enter_form = enter_form;
    }



    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }



    public String getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }
    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }
    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }
    public List<String> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<String> questionIds) {
        this.questionIds = questionIds;
    }

    public String getChallengeModule() {
        return challengeModule;
    }

    public void setChallengeModule(String challengeModule) {
        this.challengeModule = challengeModule;
    }

    /**
     * Returns 0 because the flattened values are strings, ints and a byte, none of which is a file
     * descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * The write order is a contract: topicIds, index, topicType, knowledgeId, mFrom, then isFull
     * as one byte (1 for true, 0 for false). To add a field, append it here and read it at the
     * same position in both readers, or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topicIds);
        dest.writeInt(this.index);
        dest.writeInt(this.topicType);
        dest.writeString(this.knowledgeId);
        dest.writeString(this.mFrom);
        dest.writeByte(this.isFull ? (byte) 1 : (byte) 0);


    }


    /**
     * Refills an existing instance using the same reads as the Parcel constructor. It overwrites
     * only those six fields and leaves the others untouched.
     */
    public void readFromParcel(Parcel source) {
        this.topicIds = source.readString();
        this.index = source.readInt();
        this.topicType = source.readInt();
        this.knowledgeId = source.readString();
        this.mFrom = source.readString();
        // Any nonzero byte reads as true, so the 1 or 0 written by writeToParcel maps back
        // exactly.
        this.isFull = source.readByte() != 0;

    }

    /**
     * The no-argument constructor lets callers build the object with setters before parcelling it.
     */
    public TopicFragmentParam() {
    }

    /**
     * CREATOR.createFromParcel calls this constructor, which must read in exactly the order
     * writeToParcel writes.
     */
    protected TopicFragmentParam(Parcel in) {
        this.topicIds = in.readString();
        this.index = in.readInt();
        this.topicType = in.readInt();
        this.knowledgeId = in.readString();
        this.mFrom = in.readString();
        this.isFull = in.readByte() != 0;

    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances, so it must stay public,
     * static and named exactly so. newArray creates typed arrays of this class.
     */
    public static final Creator<TopicFragmentParam> CREATOR = new Creator<TopicFragmentParam>() {
        @Override
        public TopicFragmentParam createFromParcel(Parcel source) {
            return new TopicFragmentParam(source);
        }

        @Override
        public TopicFragmentParam[] newArray(int size) {
            return new TopicFragmentParam[size];
        }
    };


}
