package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;
import java.util.Arrays;

/**
 * DataNewWordLib 的一个单词项。
 */
public class DataNewWordItem implements Serializable {

	private static final long serialVersionUID = -6706569105150225501L;

	/**
	 * 拷贝内容到新对象中。
	 * 
	 * @param dictID
	 *            生词库ID
	 * @param wordID
	 *            单词ID
	 * @param word
	 *            单词
	 * @param explain
	 *            中文解释
	 * @param level
	 *            生词掌握度
	 * @param timeAdded
	 *            加入时间
	 * @param phonetic
	 *            单词音标
	 * @param soundData
	 *            单词音频数据
	 */
	public DataNewWordItem(int dictID, int wordID, String word,
			String explain, int level, String timeAdded, String phonetic, byte[] soundData) {
		// Strings and audio are copied, so later changes to the caller's array do not reach this
		// item.
		this.dictID = dictID;
		this.wordID = wordID;
		this.word = copyStringData(word);
		this.explain = copyStringData(explain);
		this.level = level;
		this.timeAdded = copyStringData(timeAdded);
		this.phonetic = copyStringData(phonetic);
		// Empty sound data is stored as null, not as an empty array.
		this.soundData = copyByteArrayData(soundData);
	}

	/**
	 * <code>toCopy</code> 中的内容深度拷贝到当前新建对象中。
	 * 
	 * @param toCopy
	 *            被拷贝的数据来源。
	 */
	public DataNewWordItem(DataNewWordItem toCopy) {
		// A null source leaves all IDs and level at 0 and all strings and audio null.
		if (toCopy != null) {
			this.dictID = toCopy.getDictID();
			this.wordID = toCopy.getWordID();
			this.word = copyStringData(toCopy.getWord());
			this.explain = copyStringData(toCopy.getExplain());
			this.level = toCopy.getLevel();
			this.timeAdded = copyStringData(toCopy.getTimeAdded());
			this.phonetic = copyStringData(toCopy.getPhonetic());
			this.soundData = copyByteArrayData(toCopy.getSoundData());
		}
	}

	/**
	 * 默认构造。
	 */
	public DataNewWordItem() {
	}

	/**
	 * 获取单词ID。
	 *
	 * @return
	 */
	public int getWordID() {
		return wordID;
	}

	/**
	 * 设置单词ID。
	 *
	 * @param wordID
	 */
	public void setWordID(int wordID) {
		this.wordID = wordID;
	}

	/**
	 * 获取生词的具体单词。
	 *
	 * @return
	 */
	public String getWord() {
		return word;
	}

	/**
	 * 设置生词的具体单词。
	 *
	 * @param word
	 */
	public void setWord(String word) {
		this.word = word;
	}

	/**
	 * 获取单词解释。
	 *
	 * @return
	 */
	public String getExplain() {
		return explain;
	}

	/**
	 * 设置单词解释。
	 *
	 * @param explain
	 */
	public void setExplain(String explain) {
		this.explain = explain;
	}

	/**
	 * 获取生词掌握程度。
	 * 
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 设置生词掌握程度。
	 * 
	 * @param level
	 *            生词掌握程度
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 获取生词库ID。
	 * 
	 * @return 生词库ID
	 */
	public int getDictID() {
		return dictID;
	}

	/**
	 * 设置生词库ID。
	 * 
	 * @param dictID
	 *            生词库ID
	 */
	public void setDictID(int dictID) {
		this.dictID = dictID;
	}

	/**
	 * 获取生词加入时间。
	 *
	 * @return
	 */
	public String getTimeAdded() {
		return timeAdded;
	}

	/**
	 * 设置生词加入时间。
	 *
	 * @param timeAdded
	 */
	public void setTimeAdded(String timeAdded) {
		this.timeAdded = timeAdded;
	}

	/**
	 * 获取单词音标。
	 *
	 * @return
	 */
	public String getPhonetic() {
		return phonetic;
	}

	/**
	 * 设置单词音标。
	 *
	 * @param phonetic
	 */
	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	/**
	 * 获取单词音频数据。
	 * 
	 * @return 变量 soundData
	 */
	public byte[] getSoundData() {
		// Returns the internal array, so a caller's writes change this item's audio.
		return soundData;
	}

	/**
	 * 设置单词音频数据。
	 * 
	 * @param soundData
	 *            要设置的 soundData
	 */
	public void setSoundData(byte[] soundData) {
		// Stores the caller's array without copying, unlike both copying constructors.
		this.soundData = soundData;
	}

	/**
	 * 拷贝src到一个新建的字符串对象中。
	 * 
	 * @param src
	 *            字符串来源。
	 * @return 拷贝的新的字符串对象；如果 <code>src</code> 为null，则返回null。
	 */
	private String copyStringData(String src) {
		// Returns a distinct String with equal content, or null for null.
		return src != null ? new String(src) : null;
	}

	/**
	 * 拷贝数组的内容到新建的数组中。
	 * 
	 * @param data
	 *            被复制数组。
	 * @return data在新建数组的副本。如果数组为null或长度length为0，则返回null。
	 */
	private byte[] copyByteArrayData(byte[] data) {
		byte[] dst = null;
		if (data != null) {
			final int len = data.length;
			// A zero-length array gives null, so callers must treat null and empty audio alike.
			if (len > 0) {
				dst = new byte[len];
				System.arraycopy(data, 0, dst, 0, len);
			}
		}

		return dst;
	}

	@Override
	public String toString() {
		// Every audio byte is printed through Arrays.toString, so large sound data makes a long
		// string; the prefix reads NewWordItem.
		return "NewWordItem [wordID=" + wordID + ", word=" + word
				+ ", explain=" + explain + ", level=" + level
				+ ", dictID=" + dictID + ", timeAdded=" + timeAdded
				+ ", phonetic=" + phonetic + ", soundData="
				+ Arrays.toString(soundData) + "]";
	}

	private String word; // 单词。
	private String explain; // 中文解释。
	private String phonetic; // 单词音标。
	private String timeAdded; // 该单词的加入时间。

	private int dictID; // 该单词所属生词库ID。
	private int wordID; // 单词ID。
	private int level; // 该单词掌握程度。

	private byte[] soundData; // 英文发音字节流。

}
