/*
 * Holds the eight essence strings and moves them across Android Parcel boundaries. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The two lists must change together, or values land in the wrong
 * fields. The data field keeps its inner JSON as raw text; nothing here parses it.
 */
package com.dortevio.Recommend.monitor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 精髓类
 * 
 *
 */
public class EssenceTheData implements Parcelable {
	

	//精髓标题
	public String title;
	//对应知识点
	public String knowledge;
	//从哪里推送过来的
	public String from;
	//难度
	public String difficulty;
	//学习人数
	public String studypeoplenum;
	//推荐ID
	public String src_id;
	//action类型
	public String it_action;
	//各种action类型携带的数据--json数据
	public String data;
	
	
	/**
	 * Required by the Parcelable contract. The platform finds it by this exact name to rebuild
	 * single instances and arrays.
	 */
	public static final Creator<EssenceTheData> CREATOR = new Creator<EssenceTheData>() {
		@Override
		public EssenceTheData createFromParcel(Parcel source) {
			return new EssenceTheData(source);
		}

		@Override
		public EssenceTheData[] newArray(int size) {
			return new EssenceTheData[size];
		}
	};

	public EssenceTheData() {
	}


	/**
	 * Reads must follow the write order in writeToParcel exactly, because strings in a Parcel
	 * carry no field names.
	 */
	public EssenceTheData(Parcel source) {
		title = source.readString();
		knowledge = source.readString();
		from = source.readString();
		difficulty = source.readString();
		studypeoplenum = source.readString();
		src_id= source.readString();
		it_action = source.readString();
		data = source.readString();
	}
	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getStudypeoplenum() {
		return studypeoplenum;
	}

	public void setStudypeoplenum(String studypeoplenum) {
		this.studypeoplenum = studypeoplenum;
	}

	public String getSrc_id() {
		return src_id;
	}

	public void setSrc_id(String src_id) {
		this.src_id = src_id;
	}

	public String getIt_action() {
		return it_action;
	}

	public void setIt_action(String it_action) {
		this.it_action = it_action;
	}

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
		dest.writeString(title);
		dest.writeString(knowledge);
		dest.writeString(from);
		dest.writeString(difficulty);
		dest.writeString(studypeoplenum);
		dest.writeString(src_id);
		dest.writeString(it_action);
		dest.writeString(data);
	}

	
}
