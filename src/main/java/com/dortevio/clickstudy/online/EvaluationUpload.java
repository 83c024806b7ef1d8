/*
 * Carries one sentence's evaluation between Android components and toward upload. It holds the
 * sentence position, record and evaluation type, per-word details, overall scores, recognised
 * text, both texts, sound files and durations, a record path, and start and end values. It can be
 * filled through setters after the no-argument constructor, or rebuilt from a Parcel through
 * CREATOR. A Parcel holds no field names, so writeToParcel and the Parcel constructor must handle
 * the same fields in the same order with the same types. A new field must be added at the same
 * position in both. eval_type has no accessor and changes only through the Parcel or from
 * subclasses and package code.
 */
package com.dortevio.clickstudy.online;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EvaluationUpload implements Parcelable {

	protected int page_index; // Y 页号
	protected int segment_no; // Y 句子号
	protected int record_type; // Y 录音类型，0：背诵评测录音，1：朗读评测录音
	protected int eval_type; // Y 评测类型
	
	/**
	 * May be null. writeTypedList writes a null list as a marker, and createTypedArrayList reads
	 * that marker back as null.
	 */
	protected ArrayList<Verbatim> verbatim; // N 句子中的单词评测细节列表
	protected float score; // Y 分数
	protected float accuracy; // Y 精准度
	protected float integrity; // Y 完整度
	protected float fluency; // Y 词流畅度
	protected boolean share;
	protected String result; // Y 句子识别结果

	protected String ch_content; // N "中文内容",
	protected String en_content; // N "英文内容",
	protected String sound_addr; // Y 点评语音地址

	protected int standard_sound_time; // N 标准录音时长
	protected String user_sound_file; // Y 用户录音
	protected int user_sound_time; // Y 用户录音时长
	
	protected String standard_sound_file; // 标准录音文件
	
	protected String record_path;		// 录音文件路径
	protected int start;
	protected int end;
	
	public EvaluationUpload() {
	}

	public int getSegment_no() {
		return segment_no;
	}

	public void setSegment_no(int segment_no) {
		this.segment_no = segment_no;
	}

	public ArrayList<Verbatim> getVerbatim() {
		return verbatim;
	}

	public void setVerbatim(ArrayList<Verbatim> verbatim) {
		this.verbatim = verbatim;
	}

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

	public String getSound_addr() {
		return sound_addr;
	}

	public void setSound_addr(String sound_addr) {
		this.sound_addr = sound_addr;
	}

	public float getIntegrity() {
		return integrity;
	}

	public void setIntegrity(float integrity) {
		this.integrity = integrity;
	}

	public float getFluency() {
		return fluency;
	}

	public void setFluency(float fluency) {
		this.fluency = fluency;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getUser_sound_time() {
		return user_sound_time;
	}

	public void setUser_sound_time(int user_sound_time) {
		this.user_sound_time = user_sound_time;
	}

	public String getCh_content() {
		return ch_content;
	}

	public void setCh_content(String ch_content) {
		this.ch_content = ch_content;
	}

	public String getEn_content() {
		return en_content;
	}

	public void setEn_content(String en_content) {
		this.en_content = en_content;
	}

	public int getRecord_type() {
		return record_type;
	}

	public void setRecord_type(int record_type) {
		this.record_type = record_type;
	}

	public int getStandard_sound_time() {
		return standard_sound_time;
	}

	public void setStandard_sound_time(int standard_sound_time) {
		this.standard_sound_time = standard_sound_time;
	}

	public String getStandard_sound_file() {
		return standard_sound_file;
	}

	public void setStandard_sound_file(String standard_sound_file) {
		this.standard_sound_file = standard_sound_file;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public String getUser_sound_file() {
		return user_sound_file;
	}

	public void setUser_sound_file(String user_sound_file) {
		this.user_sound_file = user_sound_file;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getRecord_path() {
		return record_path;
	}

	public void setRecord_path(String record_path) {
		this.record_path = record_path;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	
	/**
	 * Reads values in exactly the order writeToParcel writes them. Here accuracy comes before
	 * score, unlike the field declarations. Any mismatch shifts every later value.
	 */
	protected EvaluationUpload(Parcel in) {
		page_index = in.readInt();
		segment_no = in.readInt();
		accuracy = in.readFloat();
		score = in.readFloat();
		record_type = in.readInt();

		ch_content = in.readString();
		en_content = in.readString();

		user_sound_file = in.readString();
		user_sound_time = in.readInt();
		integrity = in.readFloat();
		fluency = in.readFloat();
		
		// Each element is rebuilt with Verbatim.CREATOR.
		verbatim = in.createTypedArrayList(Verbatim.CREATOR);
		
		sound_addr = in.readString();
		standard_sound_file = in.readString();
		standard_sound_time = in.readInt();
		// share travels as a single byte: 1 is written for true, and any nonzero byte reads back
		// as true.
		share = in.readByte() != 0;
		result = in.readString();
		
		eval_type = in.readInt();
		record_path = in.readString();
		start = in.readInt();
		end = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(page_index);
		dest.writeInt(segment_no);
		dest.writeFloat(accuracy);
		dest.writeFloat(score);
		dest.writeInt(record_type);

		// Strings may be null; Parcel writes a null string and reads it back as null.
		dest.writeString(ch_content);
		dest.writeString(en_content);

		dest.writeString(user_sound_file);
		dest.writeInt(user_sound_time);
		dest.writeFloat(integrity);
		dest.writeFloat(fluency);

		dest.writeTypedList(verbatim);
		
		dest.writeString(sound_addr);
		dest.writeString(standard_sound_file);
		dest.writeInt(standard_sound_time);
		dest.writeByte((byte) (share ? 1 : 0));
		dest.writeString(result);
		
		dest.writeInt(eval_type);
		dest.writeString(record_path);
		dest.writeInt(start);
		dest.writeInt(end);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Android looks up this public static field by the name CREATOR when unparceling. newArray
	 * only allocates an empty array of the given size.
	 */
	public static final Creator<EvaluationUpload> CREATOR = new Creator<EvaluationUpload>() {
		@Override
		public EvaluationUpload createFromParcel(Parcel in) {
			return new EvaluationUpload(in);
		}

		@Override
		public EvaluationUpload[] newArray(int size) {
			return new EvaluationUpload[size];
		}
	};
}
