/*
 * Carries one word's evaluation result between Android components as a Parcelable: writeToParcel
 * flattens the fields, and CREATOR rebuilds an instance through the protected Parcel constructor,
 * while the setters and getters fill and read it in plain code.
 */
package com.dortevio.clickstudy.online;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Evaluation detail of one word of a sentence (逐词评测): the word, its score, its position in
 * the sentence, whether it passed, and the stress and tone references and scores. Its fields
 * travel in one fixed order: word, score, position, correct, stressref, stressscore, toneref,
 * tonescore.
 */
public class Verbatim implements Parcelable {

	private String word;
	private float score;
	private int position;
	private boolean correct;
	private int stressref;
	private int stressscore;
	private int toneref;
	private int tonescore;

	public Verbatim() {
	}

	/**
	 * Must read exactly the types writeToParcel writes, in the same sequence; a mismatch shifts
	 * every later read and yields wrong values.
	 */
	protected Verbatim(Parcel in) {
		word = in.readString();
		score = in.readFloat();
		position = in.readInt();
		// The boolean travels as a byte: 1 when correct, 0 otherwise, and any non-zero byte reads
		// back as true.
		correct = in.readByte() != 0;
		stressref = in.readInt();
		stressscore = in.readInt();
		toneref = in.readInt();
		tonescore = in.readInt();
	}

	/**
	 * Android looks up this static field by name to unparcel a Verbatim; newArray serves typed
	 * array creation.
	 */
	public static final Creator<Verbatim> CREATOR = new Creator<Verbatim>() {
		@Override
		public Verbatim createFromParcel(Parcel in) {
			return new Verbatim(in);
		}

		@Override
		public Verbatim[] newArray(int size) {
			return new Verbatim[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 declares that no file descriptors are among the parceled contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(word);
		dest.writeFloat(score);
		dest.writeInt(position);
		dest.writeByte((byte) (correct ? 1 : 0));
		dest.writeInt(stressref);
		dest.writeInt(stressscore);
		dest.writeInt(toneref);
		dest.writeInt(tonescore);
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public int getStressref() {
		return stressref;
	}

	public void setStressref(int stressref) {
		this.stressref = stressref;
	}

	public int getStressscore() {
		return stressscore;
	}

	public void setStressscore(int stressscore) {
		this.stressscore = stressscore;
	}

	public int getToneref() {
		return toneref;
	}

	public void setToneref(int toneref) {
		this.toneref = toneref;
	}

	public int getTonescore() {
		return tonescore;
	}

	public void setTonescore(int tonescore) {
		this.tonescore = tonescore;
	}
}
