package com.dortevio.middleschoolsync.index;

import java.io.File;
import java.util.ArrayList;

/**
 * A 同步 index file (book catalogue and question library) opened through the engine. Every getter
 * gives null (or 0, or an empty result) once the file is not there, not valid, or recycled.
 */
public class MiddleSchoolSyncIndex extends JniMiddleSchoolSyncIndex {
	private boolean isNativeObjAlive;
	private long nativeObj;
	private boolean isValid;
	private Head head;
	private ChildLibs childLibs;

	public MiddleSchoolSyncIndex(String path) {
		this(path, 0);
	}

	/**
	 * offset is where the library starts inside the file (0 for a file of its own).
	 */
	public MiddleSchoolSyncIndex(String path, int offset) {
		if (path != null && new File(path).exists()) {
			nativeObj = native_create(path, offset);
			isNativeObjAlive = nativeObj != 0;
			if (isNativeObjAlive) {
				head = native_getHead(nativeObj);
				if (head != null) {
					childLibs = native_getChildLibs(nativeObj);
					isValid = childLibs != null;
				}
			}
		}
	}

	/**
	 * Cover picture of the book file, or null.
	 */
	public static byte[] getCoverData(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return native_getCoverData(path);
	}

	public static ArrayList<String> getKnowledgePointName(CataNode[] nodes, CataNode node) {
		return CataNode.getKnowledgePointName(nodes, node);
	}

	public static ArrayList<String> getKnowledgePointNameID(CataNode[] nodes, CataNode node) {
		return CataNode.getKnowledgePointNameID(nodes, node);
	}

	public boolean isValid() {
		return isValid;
	}

	/**
	 * 回收内存和文件句柄; a second call does nothing.
	 */
	public void recyle() {
		if (isNativeObjAlive) {
			finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}

	public Head getHead() {
		return head;
	}

	public ChildLibs getChildLibs() {
		return childLibs;
	}

	public CataNode[] getCataNode() {
		return isValid ? native_getCataNode(nativeObj) : null;
	}

	public String getSubject() {
		return isValid ? native_getSubject(nativeObj) : null;
	}

	/**
	 * Number of questions in the library.
	 */
	public int getQuestionCount() {
		return isValid ? native_getQuestionCount(nativeObj) : 0;
	}

	public Question getQuestion(int index) {
		return isValid && index >= 0 ? native_getQuestion(nativeObj, index) : null;
	}

	public PaperIndex getPaperIndexByAddr(int addr) {
		return isValid && addr >= 0 ? native_getPaperIndexByAddr(nativeObj, addr) : null;
	}

	public BigQuestionIndex getBigQuestionIndexByAddr(int addr) {
		return isValid && addr >= 0 ? native_getBigQuestionIndexByAddr(nativeObj, addr) : null;
	}

	public SmallQuestionIndex getSmallQuestionIndexByAddr(int addr) {
		return isValid && addr >= 0 ? native_getSmallQuestionIndexByAddr(nativeObj, addr) : null;
	}

	public QuestionSetInfo getQuestionSetInfoByAddr(int addr) {
		return isValid && addr >= 0 ? native_getQuestionSetInfoByAddr(nativeObj, addr) : null;
	}

	public LibOther getLibOtherByAddr(int addr) {
		return isValid && addr >= 0 ? native_getLibOtherByAddr(nativeObj, addr) : null;
	}

	public LinkContent getLinkContent(int type, int addr) {
		return isValid && addr >= 0 ? native_getLinkContent(nativeObj, type, addr) : null;
	}

	public LibIndex getLibIndexByAddr(int addr) {
		return isValid && addr >= 0 ? native_getLibIndexByAddr(nativeObj, addr) : null;
	}

	public QuestionIDContent getQuestionIDContentByAddr(int addr) {
		return isValid && addr >= 0 ? native_getQuestionIDContentByAddr(nativeObj, addr) : null;
	}

	public PosInfo getPosInfoByAddr(int addr) {
		return isValid && addr >= 0 ? native_getPosInfoByAddr(nativeObj, addr) : null;
	}

	/**
	 * Address (relative to the question key table) of one character's PosInfo; -1 when none.
	 */
	public int getPosInfoAddr(int tableIndex) {
		return isValid ? native_getPosInfoAddr(nativeObj, tableIndex) : -1;
	}

	public TextContentPosition getTextContentPosition() {
		return isValid ? native_getTextContentPosition(nativeObj) : null;
	}

	/**
	 * Indexes of the questions whose text holds every space-separated term; null when none.
	 */
	public int[] searchText(String text) {
		return text != null && isValid ? native_searchText(nativeObj, text.trim()) : null;
	}

	/**
	 * Indexes of the questions that hold the formula; null when none.
	 */
	public int[] searchFromula(String formula) {
		return formula != null && isValid ? native_searchFormula(nativeObj, formula) : null;
	}

	/**
	 * Indexes of the questions that hold one term.
	 */
	public int[] searchAtomText(String text) {
		return searchText(text);
	}

	/**
	 * The questions that the given text positions fall in.
	 */
	public int[] getQuestionIndexs(int[] posIndexs) {
		return posIndexs != null && isValid ? native_getQuestionIndexs(nativeObj, posIndexs) : null;
	}

	protected int byte2Int(byte value) {
		return value & 0xFF;
	}

	/**
	 * The GBK bytes of a text cut into characters: one byte below 0x80, two bytes otherwise.
	 */
	protected ArrayList<int[]> getListPos(byte[] data) {
		if (data == null) {
			return null;
		}
		ArrayList<int[]> list = new ArrayList<int[]>();
		int i = 0;
		while (i < data.length) {
			int b = byte2Int(data[i]);
			if (b < 0x80 || i + 1 >= data.length) {
				list.add(new int[] { b });
				i++;
			} else {
				list.add(new int[] { b, byte2Int(data[i + 1]) });
				i += 2;
			}
		}
		return list;
	}
}
