/*
 * Holds one question record as plain fields behind getters and setters: stem, answers, analysis,
 * knowledge-point ids and names, subject and directory placement, counters, crop rectangles and
 * child questions. Apart from toString and parceling there is no logic. writeToParcel writes the
 * id, fifteen strings, the isCollect flag, five ints and the qCloudVideos list in one fixed order,
 * and the Parcel constructor reads them back in that same order. Any field outside that set, such
 * as trunkImage, position, childQuestions, readIndex or functionIndex, is not carried and comes
 * back as null, 0 or false. Position is the nested holder for one crop rectangle.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 题目
 */
public class QuestionBean implements Parcelable {

    /**
     * A primitive long, so an unset id reads as 0 rather than null; it is the first value written
     * to and read from a Parcel.
     */
    private long id;
    //题干图片
    private String trunkImage;
    /**
     * Kept as a String, separate from the int resourceType below, and neither of them is parceled.
     */
    private String sourceType;
    /**
     * 错误答案
     */
    private String errorAnswer;
    /**
     * 易错点
     */
    private String falliblePoint;
    /**
     * 考点
     */
    private String point;
    /**
     * 裁剪区域
     */
    private List<Position> position;

    /**
     * question : 题干
     */

    private String question;

    /**
     * analyse : 题目解析
     */

    private String analyse;
    /**
     * answer : 答案
     */
    private String answer;
    /**
     * Unlike question, analyse and answer, this is neither printed by toString nor written to the
     * Parcel.
     */
    private String comment;
    /**
     * 错因分析
     */
    private String errorAnalysis;
    /**
     * kpids : 知识点id
     */

    private String kpids;
    /**
     * kpnames : 知识点名称
     */

    private String kpnames;
    /**
     * Kept beside kpnames with its own getter and setter, but only kpnames is parceled.
     */
    private String kpnamesOld;
    /**
     * kpphaseids and kpsubjectids are plain strings, parceled directly after kpnames in this
     * order.
     */
    private String kpphaseids;
    private String kpsubjectids;
    /**
     * 科目id
     */

    private String subjectid;
    /**
     * 学段id
     */

    private String xueduanid;
    /**
     * The first of the five ints written after the isCollect byte, followed by collect, well,
     * adopt and questionType.
     */
    private int tabPos;
    //收藏数量
    private int collect;
    //做得好的数量
    private int well;
    //被采用数量
    private int adopt;
    //题目的showType
    private int questionType;
    /**
     * Not parceled, so a bean rebuilt from a Parcel reads it as 0.
     */
    private int show;
    private int resourceType;
    //子题列表
    private List<QuestionBean> childQuestions;

    //子题个数
    private int childs;
    //错误答案类型
    private String codetype;
    //难易程度
    private int difficultyid;
    //标准答案
    private String dispAnswer;
    //题目解析
    private String intro;
    /**
     * options and optionsbak are two separate strings with separate accessors; nothing here copies
     * one into the other, and neither is parceled.
     */
    private String options;
    private String optionsbak;

    private String qtypename;

    /**
     * Separate from qCloudVideos: only qCloudVideos goes through the Parcel, so this list is null
     * after a round trip.
     */
    private List<BeanExercises.QuestionVideo> questionVideos;

    private int score;

    private int study_count;

    private int type;

    /**
     * A boxed Long, so it can be null where id cannot; assigning a null value to a long variable
     * throws a NullPointerException on unboxing.
     */
    private Long courseid;
    /**
     * readIndex and functionIndex are printed by toString but are not parceled.
     */
    private int readIndex;
    // 操作
    private String functionIndex;

    public void setReadIndex(int readIndex) {
        this.readIndex = readIndex;
    }

    public int getReadIndex() {
        return readIndex;
    }

    public void setFunctionIndex(String functionIndex) {
        this.functionIndex = functionIndex;
    }

    public String getFunctionIndex() {
        return functionIndex;
    }

    private String subjectName;

    /**
     * A boolean flag, distinct from the int collect count; it is the only boolean written to the
     * Parcel, as a single byte.
     */
    private boolean isCollect;

    //目录id
    private String moudleId;
    //目录名称
    private String moudleName;
    /**
     * A long like id, but unlike id it is not parceled.
     */
    private long originQuestionId;
    //子目录id
    private String subMoudleId;
    //子目录名称
    private String subMoudleName;

    private String phaseName;


    public String getTrunkImage() {
        return trunkImage;
    }

    public void setTrunkImage(String trunkImage) {
        this.trunkImage = trunkImage;
    }

    public String getErrorAnswer() {
        return errorAnswer;
    }

    public void setErrorAnswer(String errorAnswer) {
        this.errorAnswer = errorAnswer;
    }

    public String getFalliblePoint() {
        return falliblePoint;
    }

    public void setFalliblePoint(String falliblePoint) {
        this.falliblePoint = falliblePoint;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getErrorAnalysis() {
        return errorAnalysis;
    }

    public void setErrorAnalysis(String errorAnalysis) {
        this.errorAnalysis = errorAnalysis;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<Position> getPosition() {
        return position;
    }

    public void setPosition(List<Position> position) {
        this.position = position;
    }

    public int getTabPos() {
        return tabPos;
    }

    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    /**
     * Reads the int count; the boolean flag has its own getter, isCollect.
     */
    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getWell() {
        return well;
    }

    public void setWell(int well) {
        this.well = well;
    }

    public int getAdopt() {
        return adopt;
    }

    public void setAdopt(int adopt) {
        this.adopt = adopt;
    }
    public String getPhaseName() {
        return phaseName;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * Overloads setCollect(int), so the argument type picks the field: setCollect(true) sets only
     * the isCollect flag and setCollect(5) sets only the count.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public void setMoudleName(String moudleName) {
        this.moudleName = moudleName;
    }

    public String getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(String moudleId) {
        this.moudleId = moudleId;
    }

    public long getOriginQuestionId() {
        return originQuestionId;
    }

    public void setOriginQuestionId(long originQuestionId) {
        this.originQuestionId = originQuestionId;
    }


    public String getSubMoudleName() {
        return subMoudleName;
    }

    public void setSubMoudleName(String subMoudleName) {
        this.subMoudleName = subMoudleName;
    }

    public String getSubMoudleId() {
        return subMoudleId;
    }

    public void setSubMoudleId(String subMoudleId) {
        this.subMoudleId = subMoudleId;
    }



    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnalyse() {
        return analyse;
    }

    public void setAnalyse(String analyse) {
        this.analyse = analyse;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getKpids() {
        return kpids;
    }

    public void setKpids(String kpids) {
        this.kpids = kpids;
    }

    public String getKpnames() {
        return kpnames;
    }

    public void setKpnames(String kpnames) {
        this.kpnames = kpnames;
    }

    public String getKpnamesOld() {
        return kpnamesOld;
    }

    public void setKpnamesOld(String kpnamesOld) {
        this.kpnamesOld = kpnamesOld;
    }

    public String getKpphaseids() {
        return kpphaseids;
    }

    public void setKpphaseids(String kpphaseids) {
        this.kpphaseids = kpphaseids;
    }

    public String getKpsubjectids() {
        return kpsubjectids;
    }

    public void setKpsubjectids(String kpsubjectids) {
        this.kpsubjectids = kpsubjectids;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getXueduanid() {
        return xueduanid;
    }

    public void setXueduanid(String xueduanid) {
        this.xueduanid = xueduanid;
    }

    /**
     * The one list carried through the Parcel: it is written with writeTypedList and rebuilt with
     * CloudVideo.CREATOR.
     */
    private List<CloudVideo> qCloudVideos;

    public List<CloudVideo> getqCloudVideos() {
        return qCloudVideos;
    }

    public void setqCloudVideos(List<CloudVideo> qCloudVideos) {
        this.qCloudVideos = qCloudVideos;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    /**
     * Children are QuestionBeans themselves, but the list is not parceled, so a Parcel copy has no
     * children.
     */
    public List<QuestionBean> getChildQuestions() {
        return childQuestions;
    }

    public void setChildQuestions(List<QuestionBean> childQuestions) {
        this.childQuestions = childQuestions;
    }

    /**
     * childs is set on its own; nothing here keeps it equal to the size of childQuestions.
     */
    public int getChilds() {
        return childs;
    }

    public void setChilds(int childs) {
        this.childs = childs;
    }

    public String getCodetype() {
        return codetype;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }

    public int getDifficultyid() {
        return difficultyid;
    }

    public void setDifficultyid(int difficultyid) {
        this.difficultyid = difficultyid;
    }

    public String getDispAnswer() {
        return dispAnswer;
    }

    public void setDispAnswer(String dispAnswer) {
        this.dispAnswer = dispAnswer;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getOptionsbak() {
        return optionsbak;
    }

    public void setOptionsbak(String optionsbak) {
        this.optionsbak = optionsbak;
    }

    public String getQtypename() {
        return qtypename;
    }

    public void setQtypename(String qtypename) {
        this.qtypename = qtypename;
    }

    public List<BeanExercises.QuestionVideo> getQuestionVideos() {
        return questionVideos;
    }

    public void setQuestionVideos(List<BeanExercises.QuestionVideo> questionVideos) {
        this.questionVideos = questionVideos;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getStudy_count() {
        return study_count;
    }

    public void setStudy_count(int study_count) {
        this.study_count = study_count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getCourseid() {
        return courseid;
    }

    public void setCourseid(Long courseid) {
        this.courseid = courseid;
    }

    @Override
    public String toString() {
        // Prints a subset of the fields, quoting the strings; null fields print as null and
        // qCloudVideos prints through its own toString.
        return "QuestionBean{" +
                "id=" + id +
                ", questionType=" + questionType +
                ", question='" + question + '\'' +
                ", analyse='" + analyse + '\'' +
                ", answer='" + answer + '\'' +
                ", kpids='" + kpids + '\'' +
                ", kpnames='" + kpnames + '\'' +
                ", kpphaseids='" + kpphaseids + '\'' +
                ", kpsubjectids='" + kpsubjectids + '\'' +
                ", subjectid='" + subjectid + '\'' +
                ", xueduanid='" + xueduanid + '\'' +
                ", qCloudVideos=" + qCloudVideos +
                ", courseid = " + courseid +
                ", readIndex = " + readIndex +
                ", functionIndex = " + functionIndex +
                '}';
    }

    /**
     * A crop rectangle of int left, top, width and height plus an int type, all 0 until set; it
     * has no Parcelable support.
     */
    public static class Position {
        private int height;
        private int width;
        private int left;
        private int top;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Declared after its accessors, which changes nothing, because field order does not matter
         * here.
         */
        private int type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here needs special handling such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with the Parcel constructor: each read there must match
        // the type and position of a write here. A field added in only one place shifts every
        // later read onto the wrong bytes.
        dest.writeLong(this.id);
        dest.writeString(this.question);
        dest.writeString(this.analyse);
        dest.writeString(this.answer);
        dest.writeString(this.kpids);
        dest.writeString(this.kpnames);
        dest.writeString(this.kpphaseids);
        dest.writeString(this.kpsubjectids);
        dest.writeString(this.subjectid);
        dest.writeString(this.xueduanid);
        dest.writeString(this.subjectName);
        dest.writeString(this.moudleId);
        dest.writeString(this.moudleName);
        dest.writeString(this.subMoudleId);
        dest.writeString(this.subMoudleName);
        dest.writeString(this.phaseName);
        // The flag goes out as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.isCollect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tabPos);
        dest.writeInt(this.collect);
        dest.writeInt(this.well);
        dest.writeInt(this.adopt);
        dest.writeInt(this.questionType);
        // A null list is written as a marker, and createTypedArrayList turns that marker back into
        // null rather than an empty list.
        dest.writeTypedList(this.qCloudVideos);
    }

    /**
     * Every field starts as null, 0 or false until a setter is called.
     */
    public QuestionBean() {
    }

    /**
     * Reads in exactly writeToParcel's order; it is protected, so other code rebuilds beans
     * through CREATOR.
     */
    protected QuestionBean(Parcel in) {
        this.id = in.readLong();
        this.question = in.readString();
        this.analyse = in.readString();
        this.answer = in.readString();
        this.kpids = in.readString();
        this.kpnames = in.readString();
        this.kpphaseids = in.readString();
        this.kpsubjectids = in.readString();
        this.subjectid = in.readString();
        this.xueduanid = in.readString();
        this.subjectName = in.readString();
        this.moudleId = in.readString();
        this.moudleName = in.readString();
        this.subMoudleId = in.readString();
        this.subMoudleName = in.readString();
        this.phaseName = in.readString();
        this.isCollect = in.readByte() != 0;
        this.tabPos = in.readInt();
        this.collect = in.readInt();
        this.well = in.readInt();
        this.adopt = in.readInt();
        this.questionType = in.readInt();
        // Builds a new ArrayList of CloudVideo with CloudVideo.CREATOR, or null if the list was
        // written as null.
        this.qCloudVideos = in.createTypedArrayList(CloudVideo.CREATOR);
    }

    /**
     * Android finds this public static final field by the name CREATOR when it rebuilds the class
     * from a Parcel; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<QuestionBean> CREATOR = new Parcelable.Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            // The array is sized as asked and every slot starts as null.
            return new QuestionBean[size];
        }
    };
}
