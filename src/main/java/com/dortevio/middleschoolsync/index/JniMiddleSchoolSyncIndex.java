/*
 * Loads the engine's native library once, in a static initializer, and declares static native
 * calls for three kinds of file. Each native_create* call returns a long handle, 0 on failure.
 * Every other call except native_getCoverData takes that handle, and finalizer releases it. The
 * wrapper classes keep the handle and check their own validity flags before each call.
 */
package com.dortevio.middleschoolsync.index;

import android.util.Log;

/**
 * Java face of the sync index engine (library JniMiddleSchoolSyncIndex), which reads the 同步
 * index (.zn), knowledge (.zsdb) and tutorship files. Loaded once; a load failure is only logged,
 * so the class still initializes and each native call then throws UnsatisfiedLinkError.
 */
public class JniMiddleSchoolSyncIndex {
	static {
		try {
			System.loadLibrary("JniMiddleSchoolSyncIndex");
		} catch (Exception e) {
			// This branch covers load failures thrown as ordinary exceptions.
			Log.v("engine", "JniMiddleSchoolSyncIndex error!");
		} catch (Error e) {
			// System.loadLibrary reports a missing or unloadable library as UnsatisfiedLinkError,
			// which is an Error, so this branch is the one usually taken; it prints the trace and
			// does not rethrow.
			e.printStackTrace();
		}
	}

	// sync index / question library
	public static native long native_create(String path, int offset);
	/**
	 * This releases handles from all three create calls. The wrappers call it from recyle at most
	 * once, then clear their alive flag.
	 */
	public static native void finalizer(long nAddr);
	public static native Head native_getHead(long nAddr);
	public static native ChildLibs native_getChildLibs(long nAddr);
	public static native CataNode[] native_getCataNode(long nAddr);
	public static native String native_getSubject(long nAddr);
	/**
	 * This takes a path, not a handle, so the cover can be read without opening the index.
	 */
	public static native byte[] native_getCoverData(String path);
	public static native int native_getQuestionCount(long nAddr);
	public static native Question native_getQuestion(long nAddr, int index);
	public static native PaperIndex native_getPaperIndexByAddr(long nAddr, int addr);
	public static native BigQuestionIndex native_getBigQuestionIndexByAddr(long nAddr, int addr);
	public static native SmallQuestionIndex native_getSmallQuestionIndexByAddr(long nAddr, int addr);
	public static native QuestionSetInfo native_getQuestionSetInfoByAddr(long nAddr, int addr);
	public static native LibOther native_getLibOtherByAddr(long nAddr, int addr);
	public static native LinkContent native_getLinkContent(long nAddr, int type, int addr);
	public static native LibIndex native_getLibIndexByAddr(long nAddr, int addr);
	public static native QuestionIDContent native_getQuestionIDContentByAddr(long nAddr, int addr);
	public static native PosInfo native_getPosInfoByAddr(long nAddr, int addr);
	/**
	 * The wrapper returns -1 for an invalid index without calling the engine.
	 */
	public static native int native_getPosInfoAddr(long nAddr, int tableIndex);
	public static native TextContentPosition native_getTextContentPosition(long nAddr);
	public static native int[] native_searchText(long nAddr, String text);
	public static native int[] native_searchFormula(long nAddr, String formula);
	public static native int[] native_getQuestionIndexs(long nAddr, int[] posIndexs);

	// knowledge package (.zsdb)
	public static native long native_createKnowledge(String path, int addrMediaIndex, int addrMediaName, int addrOther);
	/**
	 * The Knowledge wrapper counts the package as valid only when this head is non-null.
	 */
	public static native Head native_getKnowledgeHead(long nAddr);
	public static native int[] native_getPaperQuestionIndex(long nAddr, int paperNo);
	public static native QuestionExpand native_getQuestionExpand(long nAddr);

	// tutorship book
	public static native long native_createTutorship(String path, int offset);
	public static native TutorshipFileInfo native_getTutorshipFileInfo(long nAddr);
	public static native CataNode[] native_getTutorshipCataNode(long nAddr);
	/**
	 * flag is the catalogue node's type, and addr is the section address.
	 */
	public static native TutorshipMain native_getTutorshipMain(long nAddr, byte flag, int addr);
	public static native TutorshipQuestion native_getTutorshipQuestionByAddr(long nAddr, int addr);
	public static native LibOther native_getTutorshipLibOtherByAddr(long nAddr, int addr);
}
