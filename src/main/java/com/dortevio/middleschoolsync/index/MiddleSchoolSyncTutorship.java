package com.dortevio.middleschoolsync.index;

import java.io.File;

/**
 * A tutorship (辅导) book opened through the engine: file info, catalogue, the questions of each
 * section and the stored resources.
 */
public class MiddleSchoolSyncTutorship extends JniMiddleSchoolSyncIndex {
	private boolean isNativeObjAlive;
	private long nativeObj;
	private boolean isValid;
	private TutorshipFileInfo fileInfo;

	public MiddleSchoolSyncTutorship(String path) {
		this(path, 0);
	}

	/**
	 * offset is where the book starts inside the file (0 for a file of its own).
	 */
	public MiddleSchoolSyncTutorship(String path, int offset) {
		if (path != null && new File(path).exists()) {
			nativeObj = native_createTutorship(path, offset);
			isNativeObjAlive = nativeObj != 0;
			if (isNativeObjAlive) {
				fileInfo = native_getTutorshipFileInfo(nativeObj);
				isValid = fileInfo != null;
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

	public TutorshipFileInfo getTutorshipFileInfo() {
		return fileInfo;
	}

	public CataNode[] getCataNode() {
		return isValid ? native_getTutorshipCataNode(nativeObj) : null;
	}

	/**
	 * The questions of the section at addr, for the node type flag.
	 */
	public TutorshipMain getTutorshipMain(byte flag, int addr) {
		return isValid && addr >= 0 ? native_getTutorshipMain(nativeObj, flag, addr) : null;
	}

	public TutorshipQuestion getTutorshipQuestionByAddr(int addr) {
		return isValid && addr >= 0 ? native_getTutorshipQuestionByAddr(nativeObj, addr) : null;
	}

	public LibOther getLibOtherByAddr(int addr) {
		return isValid && addr >= 0 ? native_getTutorshipLibOtherByAddr(nativeObj, addr) : null;
	}
}
