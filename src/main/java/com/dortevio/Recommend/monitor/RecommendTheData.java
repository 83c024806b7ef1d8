/*
 * Holds one recommendation together with its essence, top and collect state, and moves it across
 * Android Parcel boundaries. Fifteen private strings are reached through getters and setters; the
 * other fields are public and also have accessors. writeToParcel writes every field in a fixed
 * order, nesting RecommendTheOtherData and EssenceTheData as Parcelables. The Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order. Raw JSON strings and parsed
 * objects are stored side by side, and nothing here keeps other_data in step with
 * recommendOtherData, or essence_data with essenceData.
 */
package com.dortevio.Recommend.monitor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐实体类
 * 
 *
 */
public class RecommendTheData implements Parcelable {

	/*
	 * Id
	 */
	private String _id;

	/*
	 * 推荐uid
	 */
	private String uuid;

	/*
	 * 类型
	 */
	private String type;

	/*
	 * 是否生效
	 */
	private String flag;

	/*
	 * 发送时间
	 */
	private String date;

	/*
	 * 教学体系
	 */
	private String edu_system;

	/*
	 * 用户Id
	 */
	private String uid;

	/*
	 * 阶段
	 */
	private String edu_stage;

	/*
	 * 科目
	 */
	private String subject;

	/*
	 * 年级
	 */
	private String grade_id;

	/*
	 * 来自于谁的推荐
	 */
	private String src_type;

	/*
	 * 来自于谁
	 */
	private String from_id;

	/*
	 * 推荐给谁
	 */
	private String to_id;

	/*
	 * 同一上传应用保持此推荐唯一标识
	 */
	private String unique_flag;

	/*
	 * 其他Json数据
	 */
	private String other_data;
	
	
	/*
	 * 推荐拓展类
	 */
	public  RecommendTheOtherData recommendOtherData;
	
	/*
	 * 是否是精髓
	 */
	public String essence_flag;

	/*
	 * 精髓的类型
	 */
	public String  essence_type;

	/*
	 * 知识点是否置顶
	 */
	public String  top_flag;

	/*
	 * 置顶的时间
	 */
	public String  top_date;

	/*
	 * 知识点是否收藏
	 */
	public String  collect_flag;

	/*
	 * 收藏的时间
	 */
	public String  collect_date;

	/*
	 * 精髓的数据（为Json格式）
	 */
	public String  essence_data;

	/*
	 * 精髓拓展数据（为Json格式）
	 */
	public String  ext_data;
	
	/*
	 * 精髓Bean类
	 */
	public EssenceTheData  essenceData;
	

	/**
	 * The platform looks up this field by name to rebuild single instances and arrays from a
	 * Parcel.
	 */
	public static final Creator<RecommendTheData> CREATOR = new Creator<RecommendTheData>() {
		@Override
		public RecommendTheData createFromParcel(Parcel source) {
			return new RecommendTheData(source);
		}

		@Override
		public RecommendTheData[] newArray(int size) {
			return new RecommendTheData[size];
		}
	};

	public RecommendTheData() {
	}

	/**
	 * Reads must match writeToParcel one for one. If a field is inserted in only one of the two
	 * methods, every later value shifts into the wrong field, and a misplaced Parcelable read can
	 * fail outright.
	 */
	public RecommendTheData(Parcel source) {
		_id = source.readString();
		uuid = source.readString();
		type = source.readString();
		flag = source.readString();
		date = source.readString();
		edu_system = source.readString();
		uid = source.readString();
		edu_stage = source.readString();
		subject = source.readString();
		grade_id = source.readString();
		src_type = source.readString();
		from_id = source.readString();
		to_id = source.readString();
		unique_flag = source.readString();
		other_data = source.readString();
		
		// Uses the nested class's own loader so the platform can resolve RecommendTheOtherData
		// while unparcelling. A null written by writeParcelable is read back as null.
		recommendOtherData = source.readParcelable(RecommendTheOtherData.class.getClassLoader());
		
		essence_flag = source.readString();
		essence_type = source.readString();
		top_flag = source.readString();
		top_date = source.readString();
		collect_flag = source.readString();
		collect_date = source.readString();
		essence_data = source.readString();
		ext_data= source.readString();
		// Read last because writeToParcel writes it last.
		essenceData = source.readParcelable(EssenceTheData.class.getClassLoader());
	}
	
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEdu_system() {
		return edu_system;
	}

	public void setEdu_system(String edu_system) {
		this.edu_system = edu_system;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEdu_stage() {
		return edu_stage;
	}

	public void setEdu_stage(String edu_stage) {
		this.edu_stage = edu_stage;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getSrc_type() {
		return src_type;
	}

	public void setSrc_type(String src_type) {
		this.src_type = src_type;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getUnique_flag() {
		return unique_flag;
	}

	public void setUnique_flag(String unique_Flag) {
		this.unique_flag = unique_Flag;
	}

	public String getOther_data() {
		return other_data;
	}

	public void setOther_data(String other_data) {
		this.other_data = other_data;
	}
	
	/**
	 * Returns the stored object itself, so changes made through it also change this record.
	 */
	public RecommendTheOtherData getRecommendOtherData() {
		return recommendOtherData;
	}

	public void setRecommendOtherData(RecommendTheOtherData recommendOtherData) {
		this.recommendOtherData = recommendOtherData;
	}
	
	public String getEssence_flag() {
		return essence_flag;
	}

	public void setEssence_flag(String essence_flag) {
		this.essence_flag = essence_flag;
	}

	public String getEssence_type() {
		return essence_type;
	}

	public void setEssence_type(String essence_type) {
		this.essence_type = essence_type;
	}

	public String getTop_flag() {
		return top_flag;
	}

	public void setTop_flag(String top_flag) {
		this.top_flag = top_flag;
	}

	public String getTop_date() {
		return top_date;
	}

	public void setTop_date(String top_date) {
		this.top_date = top_date;
	}

	public String getCollect_flag() {
		return collect_flag;
	}

	public void setCollect_flag(String collect_flag) {
		this.collect_flag = collect_flag;
	}

	public String getCollect_date() {
		return collect_date;
	}

	public void setCollect_date(String collect_date) {
		this.collect_date = collect_date;
	}

	public String getEssence_data() {
		return essence_data;
	}

	public void setEssence_data(String essence_data) {
		this.essence_data = essence_data;
	}

	public String getExt_data() {
		return ext_data;
	}

	public void setExt_data(String ext_data) {
		this.ext_data = ext_data;
	}

	
	
	/**
	 * Returns the parsed essence object, which is kept separately from the essence_data JSON
	 * string stored beside it; neither one updates the other.
	 */
	public EssenceTheData getEssenceData() {
		return essenceData;
	}

	public void setEssenceTheData(EssenceTheData essenceData) {
		this.essenceData = essenceData;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeString(uuid);
		dest.writeString(type);
		dest.writeString(flag);
		dest.writeString(date);
		dest.writeString(edu_system);
		dest.writeString(uid);
		dest.writeString(edu_stage);
		dest.writeString(subject);
		dest.writeString(grade_id);
		dest.writeString(src_type);
		dest.writeString(from_id);
		dest.writeString(to_id);
		dest.writeString(unique_flag);
		dest.writeString(other_data);
		
		// The flag is passed on to the nested object's writeToParcel. RecommendTheOtherData
		// ignores its flags, so the flag does not change the bytes written.
		dest.writeParcelable(recommendOtherData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeString(essence_flag);
		dest.writeString(essence_type);
		dest.writeString(top_flag);
		dest.writeString(top_date);
		dest.writeString(collect_flag);
		dest.writeString(collect_date);
		dest.writeString(essence_data);
		dest.writeString(ext_data);
		// EssenceTheData also ignores the flag. A null essenceData is written as a null marker and
		// read back as null.
		dest.writeParcelable(essenceData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	
}
