/*
 * Carries the extension strings of a recommendation, under the same ten names as PushOtherData's
 * top-level fields, and moves them across Android Parcel boundaries. All fields are private and
 * reached through getters and setters. writeToParcel writes the ten strings in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that order. RecommendTheData
 * nests this object with writeParcelable and readParcelable. Nothing here converts to or from
 * PushOtherData, and the data field is kept as raw text without being parsed.
 */
package com.dortevio.Recommend.monitor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐类拓展
 * 
 *
 */
public class RecommendTheOtherData implements Parcelable {
	
	//级别
	private String level;
	
	//标题提示语
	private String title_tips_str;
	
	//源于几天前
	private String src_time_str;
	
	//推荐说明
	private String cause_str;
	
	//如果你 ****
	private String recommend_to_str;
	
	//点击‘xx'这个知识点，就可以专门优化
	private String desktop_title_str;
	
	//简介
	private String breviary_str;
	
	//是否需要千人千面
	private String img_no;
	
	//功能动作
	private String it_action;
	
	//封装数据
	private String data;

	
	/**
	 * The platform finds this field by name, including when RecommendTheData reads this object
	 * back with readParcelable.
	 */
	public static final Creator<RecommendTheOtherData> CREATOR = new Creator<RecommendTheOtherData>() {
		@Override
		public RecommendTheOtherData createFromParcel(Parcel source) {
			return new RecommendTheOtherData(source);
		}

		@Override
		public RecommendTheOtherData[] newArray(int size) {
			return new RecommendTheOtherData[size];
		}
	};

	public RecommendTheOtherData() {
	}

	/**
	 * Reads must stay in step with writeToParcel. Strings in a Parcel carry no names, so
	 * reordering one line silently swaps values between fields.
	 */
	public RecommendTheOtherData(Parcel source) {
		level = source.readString();
		title_tips_str = source.readString();
		src_time_str = source.readString();
		cause_str = source.readString();
		recommend_to_str = source.readString();
		desktop_title_str = source.readString();
		breviary_str = source.readString();
		img_no = source.readString();
		it_action = source.readString();
		data = source.readString();
	}
	
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTitle_tips_str() {
		return title_tips_str;
	}

	public void setTitle_tips_str(String title_tips_str) {
		this.title_tips_str = title_tips_str;
	}

	public String getSrc_time_str() {
		return src_time_str;
	}

	public void setSrc_time_str(String src_time_str) {
		this.src_time_str = src_time_str;
	}

	public String getCause_str() {
		return cause_str;
	}

	public void setCause_str(String cause_str) {
		this.cause_str = cause_str;
	}

	public String getRecommend_to_str() {
		return recommend_to_str;
	}

	public void setRecommend_to_str(String recommend_to_str) {
		this.recommend_to_str = recommend_to_str;
	}

	public String getDesktop_title_str() {
		return desktop_title_str;
	}

	public void setDesktop_title_str(String desktop_title_str) {
		this.desktop_title_str = desktop_title_str;
	}

	public String getBreviary_str() {
		return breviary_str;
	}

	public void setBreviary_str(String breviary_str) {
		this.breviary_str = breviary_str;
	}

	public String getImg_no() {
		return img_no;
	}

	public void setImg_no(String img_no) {
		this.img_no = img_no;
	}

	public String getIt_action() {
		return it_action;
	}

	public void setIt_action(String it_action) {
		this.it_action = it_action;
	}

	/**
	 * Returns the raw data string; any JSON inside it is left for the caller to parse.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(level);
		dest.writeString(title_tips_str);
		dest.writeString(src_time_str);
		dest.writeString(cause_str);
		dest.writeString(recommend_to_str);
		dest.writeString(desktop_title_str);
		dest.writeString(breviary_str);
		dest.writeString(img_no);
		dest.writeString(it_action);
		dest.writeString(data);
	}

}
