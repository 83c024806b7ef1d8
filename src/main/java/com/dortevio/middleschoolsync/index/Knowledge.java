package com.dortevio.middleschoolsync.index;

import java.io.File;

/**
 * A knowledge package (.zsdb) opened through the engine: its head (id "学段-知识点-学科"), the
 * question list of each of its papers, and the questions' extra data. The media addresses say
 * where its pictures and sounds are kept (0 when not needed).
 */
public class Knowledge extends JniMiddleSchoolSyncIndex {
	private boolean isNativeObjAlive;
	private long nativeObj;
	private boolean isValid;
	private Head head;

	public Knowledge(String path) {
		this(path, 0, 0, 0);
	}

	public Knowledge(String path, int addrMediaIndex, int addrMediaName, int addrOther) {
		if (path != null && new File(path).exists()) {
			nativeObj = native_createKnowledge(path, addrMediaIndex, addrMediaName, addrOther);
			isNativeObjAlive = nativeObj != 0;
			if (isNativeObjAlive) {
				head = native_getKnowledgeHead(nativeObj);
				isValid = head != null;
			}
		}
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

	/**
	 * Library indexes of the questions of paper paperNo; null when there is no such paper.
	 */
	public int[] getPaperQuestionIndex(int paperNo) {
		return isValid && paperNo >= 0 ? native_getPaperQuestionIndex(nativeObj, paperNo) : null;
	}

	public QuestionExpand getQuestionExpand() {
		return isValid ? native_getQuestionExpand(nativeObj) : null;
	}
}
