package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "多易乐_生词库"的数据
 */
public class DataNewWordLib implements Serializable {

	private static final long serialVersionUID = 5120363933367159918L;

	/**
	 * @return 知晓度。
	 */
	public int getKnow() {
		return know;
	}

	/**
	 * @return 该生词字符串。
	 */
	public String getStrWord() {
		return strWord;
	}

	/**
	 * @return 该生词拼音。
	 */
	public String getStrPinyin() {
		return strPinyin;
	}

	/**
	 * @return 该生词发音。
	 */
	public byte[] getSoundData() {
		return soundData;
	}

	/**
	 * @return 该生词同步词库。
	 */
	public DataSyncWordLib[] getSyncWords() {
		return syncWords;
	}

	/**
	 * @param know 知晓度。
	 */
	public void setKnow(int know) {
		this.know = know;
	}

	/**
	 * @param strWord 该生词字符串。
	 */
	public void setStrWord(String strWord) {
		this.strWord = strWord;
	}

	/**
	 * @param strPinyin 该生词拼音。
	 */
	public void setStrPinyin(String strPinyin) {
		this.strPinyin = strPinyin;
	}

	/**
	 * @param soundData 该生词发音。
	 */
	public void setSoundData(byte[] soundData) {
		this.soundData = soundData;
	}

	/**
	 * @param syncWords 该生词同步词库。
	 */
	public void setSyncWords(DataSyncWordLib[] syncWords) {
		// Stores the caller's array without copying; its elements are shared too.
		this.syncWords = syncWords;
	}

	/**
	 * <code>toCopy</code> 中的内容深度拷贝到一个新建对象中。
	 * <p>
	 * 复制内容包括：知晓度、该生词字符串、该生词拼音、该生词发音和该生词同步词库。
	 * 
	 * @param toCopy 被复制的数据
	 */
	public DataNewWordLib(DataNewWordLib toCopy) {
		// A null source leaves know at 0 and every other field null.
		if (toCopy != null) {
			this.know = toCopy.getKnow();
			this.strWord = copyStringData(toCopy.getStrWord());
			this.strPinyin = copyStringData(toCopy.getStrPinyin());
			this.soundData = copyByteData(toCopy.getSoundData());

			// Element order is kept, and each element is deep-copied.
			DataSyncWordLib[] words = toCopy.getSyncWords();
			if (words != null) {
				final int len = words.length;
				// A null or empty source array leaves syncWords null.
				if (len > 0) {
					syncWords = new DataSyncWordLib[len];
					for (int j = 0; j < len; j++) {
						// A null element becomes an empty DataSyncWordLib with default fields, not
						// a null entry.
						syncWords[j] = new DataSyncWordLib(words[j]);
					}
				}
			}
		}
	}

	/**
	 * 零参构造。
	 */
	public DataNewWordLib() {
	}

	/**
	 * 拷贝字符串。
	 * 
	 * @param toCopy
	 *            待拷贝的字符串。
	 * @return 如果 <code>toCopy</code> 不为null，则返回该字符串的副本； 如果<code>toCopy</code>为null
	 *         ，则返回null。
	 */
	private String copyStringData(String toCopy) {
		return toCopy != null ? new String(toCopy) : null;
	}

	/**
	 * 拷贝数组的内容。
	 * 
	 * @param src
	 *            被复制的数组。
	 * @return 如果 <code>src</code>不为null且长度不为0，则返回 <code>src</code> 的副本； 否则返回null。
	 */
	private byte[] copyByteData(byte[] src) {
		byte[] dst = null;
		if (src != null) {
			final int len = src.length;
			if (len > 0) {
				dst = new byte[len];
				System.arraycopy(src, 0, dst, 0, len);
			}
		}

		return dst;
	}

	/**
	 * 以字符串的形式返回该对象所有属性的信息，音频和同步词库只给出长度。
	 */
	@Override
	public String toString() {
		// Audio and sync words appear only as lengths; a null field counts as 0.
		return "DataNewWordLib [know=" + know + ", strWord=" + strWord
				+ ", strPinyin=" + strPinyin + ", soundData="
				+ (soundData != null ? soundData.length : 0) + ", syncWords="
				+ (syncWords != null ? syncWords.length : 0) + "]";
	}

	private int know; // 知晓度

	private String strWord; // 生词。
	private String strPinyin; // 拼音。
	private byte[] soundData; // 发音字节流。

	private DataSyncWordLib[] syncWords;

}
