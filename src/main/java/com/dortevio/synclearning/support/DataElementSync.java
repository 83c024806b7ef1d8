/*
 * Carries one vocabulary entry between processes, either as a Parcelable or by Java serialization.
 * The parcel layout is positional: writeToParcel and CREATOR must handle the same fields in the
 * same order with the same types, or every later field is shifted. toDataElementSync and
 * toEngDataFromSyncLearning copy only the word, its pronunciation, part of speech, explanation,
 * example, example explanation, pindu and three media paths, leaving the other fields at their
 * defaults. equals and hashCode look only at term, lessonName, type and soundPath.
 */
package com.dortevio.synclearning.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortevio.magichanzicollege.EngDataFromSyncLearning;

import java.io.Serializable;
import java.util.Objects;

public class DataElementSync implements Parcelable, Cloneable, Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5654296322731180714L;

	public String	term;				//词
	public String	pinyin;				//拼音
	public String	soundPath;			//跟读单词
	public String	soundPath_chinese;	//跟读中文
	public String	explain;			//解释
	public int 		type;				//类型
	
	public String	pron;				//音标
	public String	property;			//词性
	
	public String	example;			//例句
	public String	exampleExp;			//例句解释
	public String	pindu;				//对应的英文音频
	
	public String picPath;
	public String exampleSoundPath;
	
	
	public String phraseTerm;
	public String phrasePinyin;
	
	public String phraseSoundPath;
	public String lessonName;	//课程名字
	/**
	 * Stored as a long and written with writeLong, so the read side must use readLong at the same
	 * position.
	 */
	public long soundDuration;	//英文单词音频长度
	public long soundChineseDuration;		//中文解释音频长度
	
	public String bookName;
	public String soundKey;
	public String soundKey_chinese;
	public String exampleSoundKey;
	
	public String wordId;
	public String encodeWordSoundPath;        //加密的音频文件（单词）
	public String encodeExplainSoundPath;     //加密的音频文件（中文解释）
	public String encodeSampleSoundPath;     //加密的音频文件（例句）

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a field added to one side
	 * must be added at the same position on the other.
	 */
	public static final Creator<DataElementSync> CREATOR = new Parcelable.Creator<DataElementSync>()
	{

		@Override
		public DataElementSync createFromParcel(Parcel source) {
			DataElementSync data = new DataElementSync();
			data.term = source.readString();
			data.pinyin = source.readString();
			data.soundPath = source.readString();
			data.soundPath_chinese = source.readString();
			data.explain = source.readString();
			data.type = source.readInt();
			
			data.pron = source.readString();
			data.property = source.readString();
			data.example = source.readString();
			data.exampleExp = source.readString();
			data.pindu = source.readString();
			
			data.picPath = source.readString();
			data.exampleSoundPath = source.readString();
			
			data.phraseTerm = source.readString();
			data.phrasePinyin = source.readString();
			data.phraseSoundPath = source.readString();
			data.lessonName = source.readString();
			// Two longs follow at this point, matching soundDuration and soundChineseDuration on
			// the write side.
			data.soundDuration = source.readLong();
			
			data.soundChineseDuration = source.readLong();
			data.bookName = source.readString();
			data.soundKey = source.readString();
			data.soundKey_chinese = source.readString();
			data.exampleSoundKey = source.readString();
			data.wordId  = source.readString();
			data.encodeWordSoundPath  = source.readString();
			data.encodeExplainSoundPath = source.readString();
			data.encodeSampleSoundPath = source.readString();
			
			return data;
		}

		@Override
		public DataElementSync[] newArray(int size) {
			return new DataElementSync[size];
		}
	};
	/**
	 * Returns null for null input; term maps to the word, and soundPath_chinese maps to the
	 * explanation sound path.
	 */
	static private EngDataFromSyncLearning toEngDataFromSyncLearning(DataElementSync syncData){
		if(syncData == null){
			return null;
		}
			
		EngDataFromSyncLearning engData = new EngDataFromSyncLearning();
		
		engData.setWord(syncData.term);
		engData.setPron(syncData.pron);
		engData.setProperty(syncData.property);
		engData.setExplain(syncData.explain);
		engData.setExample(syncData.example);
		engData.setExampleExp(syncData.exampleExp);
		engData.setPindu(syncData.pindu);
		
		engData.setSoundPath(syncData.soundPath);
		engData.setExplainSoundPath(syncData.soundPath_chinese);
		engData.setExampleSoundPath(syncData.exampleSoundPath);
		engData.setPicPath(syncData.picPath);
		
		return engData;
		
	}
	
	/**
	 * The reverse mapping: pinyin, type, lessonName, the phrase fields, the keys, the durations
	 * and the encoded paths stay null or 0.
	 */
	static public DataElementSync toDataElementSync(EngDataFromSyncLearning engData){
		if(engData == null){
			return null;
		}
		
		DataElementSync syncData = new DataElementSync();
		
		syncData.term = engData.getWord();
		// The getters carry a Word prefix that the matching setters lack.
		syncData.pron = engData.getWordPron();
		syncData.property = engData.getWordProperty();
		syncData.explain = engData.getWordExplain();
		syncData.example = engData.getWordExample();
		syncData.exampleExp = engData.getWordExampleExp();
		syncData.pindu = engData.getWordPindu();
		
		syncData.soundPath = engData.getWordSoundPath();
		syncData.soundPath_chinese = engData.getExplainSoundPath();
		syncData.exampleSoundPath = engData.getExampleSoundPath();
		syncData.picPath = engData.getWordPicPath();

		
		return syncData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the parcel layout that CREATOR reads back.
		dest.writeString(term);
		dest.writeString(pinyin);
		dest.writeString(soundPath);
		dest.writeString(soundPath_chinese);
		dest.writeString(explain);
		dest.writeInt(type);
		
		dest.writeString(pron);
		dest.writeString(property);
		dest.writeString(example);
		dest.writeString(exampleExp);
		dest.writeString(pindu);
		
		dest.writeString(picPath);
		dest.writeString(exampleSoundPath);
		
		dest.writeString(phraseTerm);
		dest.writeString(phrasePinyin);
		dest.writeString(phraseSoundPath);
		dest.writeString(lessonName);
		dest.writeLong(soundDuration);
		
		dest.writeLong(soundChineseDuration);
		dest.writeString(bookName);
		dest.writeString(soundKey);
		dest.writeString(soundKey_chinese);
		dest.writeString(exampleSoundKey);
		
		dest.writeString(wordId);
		dest.writeString(encodeWordSoundPath);
		dest.writeString(encodeExplainSoundPath);
		dest.writeString(encodeSampleSoundPath);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Accepts o of this class or of a subclass of it.
		if (o == null || !getClass().isAssignableFrom(o.getClass())) return false;
		DataElementSync that = (DataElementSync) o;
		// Two entries with the same term, lesson, type and sound path are equal even when their
		// explanations or examples differ.
		return type == that.type &&
				Objects.equals(term, that.term) &&
				Objects.equals(lessonName, that.lessonName) &&
				Objects.equals(soundPath, that.soundPath);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal objects have equal hashes.
		return Objects.hash(term, lessonName, type, soundPath);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy; implementing Cloneable means no exception is thrown
		// here.
		return super.clone();
	}
}
