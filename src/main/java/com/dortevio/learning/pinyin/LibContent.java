package com.dortevio.learning.pinyin;

import java.util.Arrays;

/**
 * C结构：“拼音音节说明” <br>
 * 
 * 
 * <pre>
 *     BYTE m_nLen;//结构长度（包括本字节）
 *     BYTE m_nStartWordType;//词首类型
 *     WORD m_nStartWordOffset;//词首偏移地址
 *     BYTE m_nPhraseFormatType; //汉语音节音调类型。0：“音调符号”，1：“阴平、阳平、上声、去声”，2：“一声、二声、三声、四声”，3：加<ot:小写字母></ot:小写字母>4：汉语文字+标准音大写字母
 *     BYTE m_fibStandardWriting; //标准音书写字母类型（0：小写，1：大写）
 *     BYTE m_nWord; //汉字个数（如果是阳平音节，给出其正常组词数；如果是多音字需要加个此字表示的个数）
 *     WORD m_anWordOffset[m_nWord];//汉字偏移地址
 *     BYTE m_ffptrType; //如果该音节发音说明不唯一，设置此项为非零，给出多元发音说明
 *     //A：单元发音说明
 *     LibContent m_libContent;
 *     //B：多元发音说明
 *     BYTE m_nContent；//多元说明个数
 *     LibContent m_libContent[m_nContent]；
 * </pre>
 * 
 */
public class LibContent {
	/**
	 * 结构长度（包括本字节）
	 */
	private int len;
	/**
	 * 说明个数
	 */
	private int count;
	/**
	 * 说明列表信息
	 */
	private LibContentItem[] contentItem;

	/**
	 * Empty instance: count stays 0, so every getContentItem(i) returns null.
	 */
	public LibContent() {

	}

	/**
	 * Copy constructor; a null source leaves all defaults. The array is new, but the
	 * LibContentItem objects in it are shared with the source.
	 */
	public LibContent(LibContent libContent) {
		if (libContent != null) {
			len = libContent.getLen();
			count = libContent.getCount();
			contentItem = copyBuffer(libContent.getContentItem());
		}
	}

	public int getLen() {
		return len;
	}

	public int getCount() {
		return count;
	}

	/**
	 * 获取说明列表
	 * 
	 * @param i
	 * @return
	 */
	public LibContentItem getContentItem(int i) {
		// The bound is count, not the array length; an index out of range gives null.
		if (i >= 0 && i < getCount()) {
			return contentItem[i];
		}
		return null;
	}

	public LibContentItem[] getContentItem() {
		return contentItem;
	}

	/**
	 * 复制信息
	 * 
	 * @param buffer
	 * @return
	 */
	private LibContentItem[] copyBuffer(LibContentItem[] buffer) {
		LibContentItem[] dst = null;
		// Null or empty input both yield null, never an empty array.
		int size = (buffer != null) ? buffer.length : 0;
		if (size > 0) {
			dst = new LibContentItem[size];
			System.arraycopy(buffer, 0, dst, 0, size);
		}
		return dst;
	}

	@Override
	public String toString() {
		return "LibContent [len=" + len + ", count=" + count + ", contentItem=" + Arrays.toString(contentItem) + "]";
	}
}
