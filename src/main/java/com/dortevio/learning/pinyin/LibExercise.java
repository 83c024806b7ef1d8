package com.dortevio.learning.pinyin;

/**
 * 
 * C结构：“巩固练习” <br>
 * 
 * 
 * <pre>
 * BYTE m_nLen; //结构长度（包括本字节）
 * BYTE m_nQuestion; //题目的个数
 * QustionItem  m_libQuestion[m_nQuestion]; //问题项（最多不要超过256个，不然写为WORD）
 * </pre>
 */
public class LibExercise {
	/**
	 * 结构长度（包括本字节）
	 */
	private int len;
	/**
	 * 题目的个数
	 */
	private int count;
	/**
	 * 问题项
	 */
	private Question[] questions;

	public LibExercise() {

	}

	/**
	 * Copy constructor; a null source leaves defaults. The array is new, but its Question elements
	 * are the same objects as the source's.
	 */
	public LibExercise(LibExercise libExercise) {
		if (libExercise != null) {
			len = libExercise.getLen();
			count = libExercise.getCount();
			questions = copyBuffer(libExercise.getQuestions());
		}
	}

	public int getLen() {
		return len;
	}

	public int getCount() {
		return count;
	}

	/**
	 * 获取问题项
	 * 
	 * @param i
	 * @return
	 */
	public Question getQuestion(int i) {
		// The bound is count, not the array length; an index out of range gives null.
		if (i >= 0 && i < getCount()) {
			return questions[i];
		}
		return null;
	}

	public Question[] getQuestions() {
		return questions;
	}

	/**
	 * 复制信息
	 * 
	 * @param buffer
	 * @return
	 */
	private Question[] copyBuffer(Question[] buffer) {
		Question[] dst = null;
		int size = (buffer != null) ? buffer.length : 0;
		if (size > 0) {
			dst = new Question[size];
			System.arraycopy(buffer, 0, dst, 0, size);
		}
		return dst;
	}
}
