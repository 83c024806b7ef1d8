/*
 * Represents one mistake-book entry: type, screenshot path, question id, knowledge-point id and
 * name, question, analysis, answer, subject, question code, source, edu_stage and package name. It
 * can be turned into a JSONObject or sent through an Android Parcel. The parcel writer and the
 * parcel constructor share one field order that both must keep. The constants pair type codes 1–3
 * with result codes 201–203 for add, 211–213 for remove and 401–403 for failure, where the last
 * digit names the type.
 */
package com.dortevio.mistakequestion.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MistakeNoteBeanNew implements Parcelable{
    /**
     * 加入错题本成功——算法
     */
    public static final  int SUCCESS_ADD_MISTAKE_TYPE_ALGORITHM=201;
    /**
     * 加入错题本成功——原题
     */
    public static final  int SUCCESS_ADD_MISTAKE_TYPE_ORIGINAL=202;
    /**
     * 加入错题本成功——算法已解析
     */
    public static final  int SUCCESS_ADD_MISTAKE_TYPE_ALGORITHM_HTML=203;
    /**
     * 移出错题本成功——算法
     */
    public static final  int SUCCESS_REMOVE_MISTAKE_TYPE_ALGORITHM=211;
    /**
     * 移出错题本成功——原题
     */
    public static final  int SUCCESS_REMOVE_MISTAKE_TYPE_ORIGINAL=212;
    /**
     * 移出错题本成功——算法已解析
     */
    public static final  int SUCCESS_REMOVE_MISTAKE_TYPE_ALGORITHM_HTML=213;
    /**
     * 算法
     */
    public static final  int MISTAKE_TYPE_ALGORITHM=1;
    /**
     * 原题
     */
    public static final  int MISTAKE_TYPE_ORIGINAL=2;

    /**
     * 算法已解析
     */
    public static final  int MISTAKE_TYPE_ALGORITHM_HTML=3;
    /**
     * 加入/移出错题本失败_算法
     */
    public static final  int FAIL_MISTAKE_TYPE_ALGORITHM=401;
    /**
     * 加入/移出错题本失败_原题
     */

    public static final  int FAIL_MISTAKE_TYPE_ORIGINAL=402;
    /**
     * 加入/移出错题本失败_算法已解析
     */
    public static final  int FAIL_MISTAKE_TYPE_ALGORITHM_HTML=403;
    /**
     * Although declared first, it travels eleventh in the parcel, between questionCode and
     * edu_stage.
     */
    private String from;
    /**
     * Normally one of MISTAKE_TYPE_ALGORITHM (1), MISTAKE_TYPE_ORIGINAL (2) or
     * MISTAKE_TYPE_ALGORITHM_HTML (3). No range check is applied.
     */
    private int type;//题目类型
    private String picPath;//题目截图地址
    /**
     * Defaults to 0 when never set. Because it is a long, it is parcelled with writeLong and put
     * into JSON as a number, not a string.
     */
    private long questionId;//题目id
    private String kpId;//知识点id
    private String kpName;//知识点名称
    private String question;//题目
    private String analyse;//分析
    private String answer;//答案
    private String subject;//题目科目
    private String questionCode;//题目编码
    private String edu_stage;//子模块edustage
    private String  packageName;//来源包名

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public MistakeNoteBeanNew() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getKpId() {
        return kpId;
    }

    public void setKpId(String kpId) {
        this.kpId = kpId;
    }

    public String getKpName() {
        return kpName;
    }

    public void setKpName(String kpName) {
        this.kpName = kpName;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public String getEdu_stage() {
        return edu_stage;
    }

    public void setEdu_stage(String edu_stage) {
        this.edu_stage = edu_stage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Produces a fresh JSONObject whose keys match the field names. Null strings leave their key
     * out, because org.json's put removes the mapping for a null value. type and questionId always
     * appear, since primitives are never null. A JSONException is printed and the partly built
     * object returned.
     */
    public JSONObject writeToJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type",type);
            obj.put("picPath", picPath);
            obj.put("questionId", questionId);
            obj.put("kpId", kpId);
            obj.put("kpName", kpName);
            obj.put("question", question);
            obj.put("analyse", analyse);
            obj.put("answer", answer);
            obj.put("subject", subject);
            obj.put("questionCode", questionCode);
            obj.put("from", from);
            obj.put("edu_stage", edu_stage);
            obj.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order on the wire: type, picPath, questionId, kpId, kpName, question, analyse, answer,
        // subject, questionCode, from, edu_stage, packageName. The constructor below reads the
        // same sequence, and each write must stay paired with its read at the same position, or
        // every later field is misread.
        dest.writeInt(this.type);
        dest.writeString(this.picPath);
        dest.writeLong(this.questionId);
        dest.writeString(this.kpId);
        dest.writeString(this.kpName);
        dest.writeString(this.question);
        dest.writeString(this.analyse);
        dest.writeString(this.answer);
        dest.writeString(this.subject);
        dest.writeString(this.questionCode);
        dest.writeString(this.from);
        dest.writeString(this.edu_stage);
        dest.writeString(this.packageName);
    }

    /**
     * Mirrors writeToParcel field by field and is invoked only through CREATOR. Reading one value
     * more or fewer than was written would shift every field that follows.
     */
    protected MistakeNoteBeanNew(Parcel in) {
        this.type = in.readInt();
        this.picPath = in.readString();
        this.questionId = in.readLong();
        this.kpId = in.readString();
        this.kpName = in.readString();
        this.question = in.readString();
        this.analyse = in.readString();
        this.answer = in.readString();
        this.subject = in.readString();
        this.questionCode = in.readString();
        this.from = in.readString();
        this.edu_stage = in.readString();
        this.packageName = in.readString();
    }

    /**
     * Static factory the platform uses to turn a parcel back into an instance and to create
     * correctly typed arrays, whose slots start as null.
     */
    public static final Creator<MistakeNoteBeanNew> CREATOR = new Creator<MistakeNoteBeanNew>() {
        @Override
        public MistakeNoteBeanNew createFromParcel(Parcel source) {
            return new MistakeNoteBeanNew(source);
        }

        @Override
        public MistakeNoteBeanNew[] newArray(int size) {
            return new MistakeNoteBeanNew[size];
        }
    };
}
