/*
 * Wraps a native reader for a practice data file and turns caller addresses into absolute ones.
 * The constructor opens the file natively and reads the header at address 0. If the header's data
 * tag matches one of two accepted values, it also loads the child-library table, whose base
 * addresses each lookup adds to the caller's relative address. Lookups return null when the file
 * was not accepted or after recyle has freed the native object, and recyle is the only method here
 * that frees it.
 */
package com.dortevio.ttl.engine;

import java.io.File;

/**
 * @Description: 每日一练数据
 */
public class EveryDayPractice extends JniEveryDayToPractice {

	/**
	 * Handle from native_create, passed to every native call; it is only used while
	 * isNativeObjAlive is true.
	 */
	private long nativeObj;
	/**
	 * Set only when the header tag check passes; recyle clears it.
	 */
	private boolean isValid;
	/**
	 * Read only once isValid is set, and every lookup that dereferences it is guarded by isValid.
	 */
	private ChildLibs childLibs;
	private Head head;
	private boolean isNativeObjAlive;

	/**
	 * @param path
	 *            文件路径
	 * @param offset
	 *            children 默认值0
	 */
	public EveryDayPractice(String path, int offset) {
		// The superclass stores path and offset, and the same values go to native_create below.
		super(path, offset);

		File file = null;
		if (path != null) {
			file = new File(path);
		}

		// A null or missing path leaves every flag false, so each lookup returns null and recyle
		// does nothing.
		if (file != null && file.exists()) {
			isNativeObjAlive = true;
			nativeObj = native_create(path, offset);
			// The header is read at absolute address 0, the one read that is not offset by a
			// child-library base.
			head = native_getHeadByAddr(nativeObj, 0);
			if (null != head) {
				String dataFlag = head.getDataFlag();
				// The comparison ignores case; any other tag leaves the native object open but
				// invalid, so recyle is still needed to free it.
				if ("XXTBWTTL".equalsIgnoreCase(dataFlag) || "XXTBWSTC".equalsIgnoreCase(dataFlag)) {
					isValid = true;
					childLibs = native_getChildLibsByAddr(nativeObj, head.getAddrChildLib());
				}
			}
		}
	}

	/**
	 * 是否是一个合法的每日一练包
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * 销毁之
	 */
	public void recyle() {
		// The guard makes a second call a no-op, so finalizer runs at most once per handle.
		if (isNativeObjAlive) {
			finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}

	/**
	 * 获取文件头信息
	 */
	public Head getHead() {

		return head;
	}

	/**
	 * 获取其他资源
	 */
	public LibOther getLibOtherByAddr(int addr, boolean isFetchData) {

		if (isNativeObjAlive && isValid && addr >= 0) {
			// Addresses are relative to a section base; for example, addr 16 with an
			// other-resource base of 4096 reads at 4112. A negative addr returns null, and the
			// lookups below follow the same pattern.
			addr += childLibs.getAddrOther();
			return native_getLibOtherByAddr(nativeObj, addr, isFetchData);
		}

		return null;
	}

	public LibOther getLibOtherByAddr(int addr) {
		// 默认强制取数据
		return getLibOtherByAddr(addr, true);
	}

	/**
	 * 获取习题大题索引
	 */
	public BigQuestionIndex getBigQuestionIndexByAddr(int addr) {

		if (isNativeObjAlive && isValid && addr >= 0) {
			addr += childLibs.getAddrBigQuestionIndex();
			return native_getBigQuestionIndexByAddr(nativeObj, addr);
		}

		return null;
	}

	/**
	 * 获取试卷索引
	 */
	public PaperIndex getPaperIndexByAddr(int addr) {

		if (isNativeObjAlive && isValid && addr >= 0) {
			addr += childLibs.getAddrPaperIndex();
			return native_getPaperIndexByAddr(nativeObj, addr);
		}

		return null;
	}

	/**
	 * 获取小题索引
	 */
	public SmallQuestionIndex getSmallQuestionIndexByAddr(int addr) {

		if (isNativeObjAlive && isValid && addr >= 0) {
			addr += childLibs.getAddrSmallQuestionIndex();
			return native_getSmallQuestionIndexByAddr(nativeObj, addr);
		}

		return null;
	}

	/**
	 * 获取习题集信息
	 */
	public QuestionSetInfo getQuestionSetInfoByAddr(int addr) {

		if (isNativeObjAlive && isValid && addr >= 0) {
			addr += childLibs.getAddrQuestionSet();
			return native_getQuestionSetInfoByAddr(nativeObj, addr);
		}

		return null;
	}

	/**
	 * 获取习题信息
	 */
	public Question getQuestion(int addr) {

		// This lookup has no addr >= 0 test, and it passes the two extraction tables' addresses
		// and sizes unchanged next to the rebased content address.
		if (isNativeObjAlive && isValid) {
			addr += childLibs.getAddrQuestionContent();
			int singleExtractAddr = childLibs.getAddrSingleExtract();
			int singleExtractSize = childLibs.getSizeSingleExtract();
			int doubleExtractAddr = childLibs.getAddrDoubleExtract();
			int doubleExtractSize = childLibs.getSizeDoubleExtract();
			return native_getQuestion(nativeObj, singleExtractAddr, singleExtractSize, doubleExtractAddr,
					doubleExtractSize, addr);
		}

		return null;
	}

	/**
	 * 获取链接内容
	 */
	public LinkContent getLinkContent(int type, int addr) {
		if (isNativeObjAlive && isValid && addr >= 0) {
			addr += childLibs.getAddrLinkContent();
			return native_getLinkContent(nativeObj, type, addr);
		}

		return null;
	}

	/**
	 * @Description:获取试卷大题描述
	 */
	public byte[] getBigQuestionDescriptionByAddr(int addr) {
		if (isNativeObjAlive && isValid && addr >= 0) {
			// Adds the big-question-index base, the same one getBigQuestionIndexByAddr adds.
			addr += childLibs.getAddrBigQuestionIndex();
			return native_getBigQuestionDescriptionByAddr(nativeObj, addr);
		}

		return null;
	}

	/**
	 * 获取学科
	 */
	public String getSubject() {
		String subject = null;
		// Returns null once the file is closed or invalid, even though head may still be held.
		if (isNativeObjAlive && isValid) {
			if (head != null) {
				subject = head.getSubject();
			}
		}
		return subject;
	}

	/**
	 * 获取书籍介绍信息
	 */
	public Intro getIntro() {
		if (isNativeObjAlive && isValid) {
			// Reads at the intro base itself; no caller offset is involved.
			return native_getIntroByAddr(nativeObj, childLibs.getAddrIntro());
		}
		return null;
	}
}
