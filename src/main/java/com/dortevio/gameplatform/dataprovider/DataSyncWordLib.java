package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "多易乐_同步词库"的数据
 */
public class DataSyncWordLib implements Serializable {

	/**
	 * Changing this value stops objects serialized with the current value from being read back.
	 */
	private static final long serialVersionUID = 8628075314685050859L;

	/**
	 * @return 是否可以拆分。
	 */
	public boolean isCanSplit() {
		return isCanSplit;
	}

	/**
	 * @return 该词库的单词组成。
	 */
	public String getWordGroupText() {
		return wordGroupText;
	}

	/**
	 * @return 该词库的拼音。
	 */
	public String getPinyinText() {
		return pinyinText;
	}

	/**
	 * @return 该词库的音频数据。
	 */
	public byte[] getDataSound() {
		return dataSound;
	}

	/**
	 * @param isCanSplit 是否可以拆分。
	 */
	public void setCanSplit(boolean isCanSplit) {
		this.isCanSplit = isCanSplit;
	}

	/**
	 * @param wordGroupText 该词库的单词组成。
	 */
	public void setWordGroupText(String wordGroupText) {
		this.wordGroupText = wordGroupText;
	}

	/**
	 * @param pinyinText 该词库的拼音。
	 */
	public void setPinyinText(String pinyinText) {
		this.pinyinText = pinyinText;
	}

	/**
	 * @param dataSound 该词库的音频数据。
	 */
	public void setDataSound(byte[] dataSound) {
		// Stores the caller's array without copying, unlike the copy constructor.
		this.dataSound = dataSound;
	}

	/**
	 * <code>toCopy</code> 中的内容深度拷贝到一个新建对象中。
	 * <p>
	 * 拷贝内容包括：是否可以拆分，该词库的单词组成，该词库的拼音和该词库的音频数据。
	 * 
	 * @param toCopy 被拷贝的数据源
	 */
	public DataSyncWordLib(DataSyncWordLib toCopy) {
		// A null source leaves isCanSplit false and all other fields null; DataNewWordLib relies
		// on this for null elements.
		if (toCopy != null) {
			this.isCanSplit = toCopy.isCanSplit();
			// Audio is copied into a new array; an empty source array becomes null.
			this.dataSound = copyByteData(toCopy.getDataSound());
			this.wordGroupText = copyStringData(toCopy.getWordGroupText());
			this.pinyinText = copyStringData(toCopy.getPinyinText());
		}
	}
	
	/**
	 * 零参构造。
	 */
	public DataSyncWordLib() {
	}

	/**
	 * 拷贝一个 byte[] 的内容到新建的一个数组中。
	 * 
	 * @param toCopy
	 *            要拷贝的数据源。
	 * @return toCopy的内容副本，如果 toCopy为null或length值为0，则为null。
	 */
	private byte[] copyByteData(byte[] toCopy) {
		byte[] dst = null;
		if (toCopy != null) {
			final int len = toCopy.length;
			// A zero-length array gives null, so callers must treat null and empty audio alike.
			if (len > 0) {
				dst = new byte[len];
				System.arraycopy(toCopy, 0, dst, 0, len);
			}
		}

		return dst;
	}

	/**
	 * 拷贝一个字符串到一个新建的String对象中。
	 * 
	 * @param toCopy
	 *            要被拷贝的字符串。
	 * @return toCopy的内容副本，如果 toCopy为null，则为null。
	 */
	private String copyStringData(String toCopy) {
		String dst = null;
		if (toCopy != null) {
			dst = new String(toCopy);
		}

		return dst;
	}

	/**
	 * 以字符串的形式返回该对象除音频外的属性信息。
	 */
	@Override
	public String toString() {
		// The audio array is left out of the text.
		return "DataSyncWordLib [isCanSplit=" + isCanSplit + ", wordGroupText="
				+ wordGroupText + ", pinyinText=" + pinyinText + "]";
	}

	private boolean isCanSplit; // 是否可以拆分。
	private String wordGroupText; // 拆分单词的文字组成：C#pinyin99#D#pinyin9!@E。
	private String pinyinText; // 拆分单词的拼音：pinyin1#pinyin99。
	private byte[] dataSound; // 词组的语音。

}
