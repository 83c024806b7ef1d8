/*
 * Holds one word's position, rating level, text and optional English and Chinese result objects,
 * and carries them across Android Parcels. writeToParcel writes the fields in a fixed order
 * (index, rating, word, result, cnResult). readFromParcel reads them back in that same order,
 * reached through CREATOR and the Parcel constructor, so the two methods must change together or
 * every later field would be read from the wrong slot.
 */
package com.dortevio.uBuddyNew.parse;

import android.os.Parcel;
import android.os.Parcelable;

public class WordEvaluat implements  Parcelable {
    /*单词评价等级*/
    public static final int EVALUAT_NORMAL = 0;     //普通
    public static final int EVALUAT_GOOD = 1;      //好
    public static final int EVALUAT_BAD = 2;        //不好
    public static final int EVALUAT_MISSING = 3;    //未正确朗读
    public static final int EVALUAT_VERY_GOOD = 4;   //很好

    public int wordIndex = 0;
    public int wordEvaluat = EVALUAT_NORMAL;
    public String word = "";
    /**
     * Both result objects start null and are sent with writeParcelable, which can carry a null
     * that reads back as null.
     */
    public WordResult result;
    public CnWordResult cnResult;

    public WordEvaluat() {

    }

    public WordEvaluat(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Must mirror writeToParcel field for field; reading is positional, so an extra or reordered
     * read shifts every following value.
     */
    public void readFromParcel(Parcel source) {
        setWordIndex(source.readInt());
        setWordEvaluat(source.readInt());
        setWord(source.readString());
        // Each nested result is read with its own class's loader so the Parcel can rebuild that
        // concrete type.
        result = source.readParcelable(WordResult.class.getClassLoader());
        cnResult = source.readParcelable(CnWordResult.class.getClassLoader());
    }
    
	public int getWordIndex() {
		return wordIndex;
	}

	public void setWordIndex(int wordIndex) {
		this.wordIndex = wordIndex;
	}

	public int getWordEvaluat() {
		return wordEvaluat;
	}

	public void setWordEvaluat(int wordEvaluat) {
		this.wordEvaluat = wordEvaluat;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public WordResult getResult() {
		return result;
	}

	public void setResult(WordResult result) {
		this.result = result;
	}

	
	public CnWordResult getCnResult() {
		return cnResult;
	}

	public void setCnResult(CnWordResult cnResult) {
		this.cnResult = cnResult;
	}
	public static final Creator<WordEvaluat> CREATOR = new Creator<WordEvaluat>() {
        @Override
        public WordEvaluat createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which calls readFromParcel.
            WordEvaluat wordEvaluat = new WordEvaluat(source);
            return wordEvaluat;
        }

        @Override
        public WordEvaluat[] newArray(int size) {
            return new WordEvaluat[size];
        }
    };
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order here defines the layout readFromParcel depends on.
		dest.writeInt(wordIndex);
		dest.writeInt(wordEvaluat);
		dest.writeString(word);
		// The caller's flags are passed through to the nested Parcelables.
		dest.writeParcelable(result, flags);
		dest.writeParcelable(cnResult, flags);
	}
	
    @Override
    public String toString() {
        return "WordEvaluat{" +
                "wordIndex=" + wordIndex +
                ", wordEvaluat=" + wordEvaluat +
                ", word='" + word + '\'' +
                ", result=" + result +
                ", cnResult=" + cnResult +
                '}';
    }
}
