/*
 * Declares the JNI entry points into a native library that loads once when the class initializes,
 * and keeps the path and offset a subclass was built with. Apart from native_create and
 * nativeParseContent, every native method takes the long handle from native_create plus file
 * addresses, and returns ready-made records such as Head, ChildLibs or Question. A handle must be
 * created before use and passed to finalizer once to free it, an order EveryDayPractice manages.
 */
package com.dortevio.ttl.engine;

import android.util.Log;

import com.dortevio.xueersi.engine.CataIndex;
import com.dortevio.xueersi.engine.DianDu;
import com.dortevio.xueersi.engine.Example;
import com.dortevio.xueersi.engine.Flash;
import com.dortevio.xueersi.engine.IntellectualBg;
import com.dortevio.xueersi.engine.LibIndex;
import com.dortevio.xueersi.engine.Mp3Lrc;
import com.dortevio.xueersi.engine.PicText;
import com.dortevio.xueersi.engine.Poem;
import com.dortevio.xueersi.engine.RucksacksInfo;
import com.dortevio.xueersi.engine.SoundText;
import com.dortevio.xueersi.engine.TextIndex;
import com.dortevio.xueersi.engine.Video;
import com.dortevio.xueersi.engine.Web;
import com.dortevio.xueersi.engine.WordsDetailInfo;
import com.dortevio.xueersi.engine.WordsInfo;

public class JniEveryDayToPractice {
	private String path;
	private int offset;
	static {
		try {
			System.loadLibrary("JniEveryDayToPractice");
		} catch (Exception e) {
			Log.v("tester", "JniEveryDayToPractice error!");
		}
	}

	/**
	 * Only stores the inputs; opening the file natively is left to subclasses through
	 * native_create.
	 */
	public JniEveryDayToPractice(String path, int offset) {
		this.path = path;
		this.offset = offset;
	}

	public String getPath() {
		return path;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * EveryDayPractice calls this with the same path and offset it gives this constructor, and
	 * stores the returned handle for every later call.
	 */
	public static native long native_create(String filePath, int offset);

	/**
	 * Frees the native object behind a handle; EveryDayPractice calls it only from recyle.
	 */
	public static native void finalizer(long obj);

	public static native Head native_getHeadByAddr(long obj, int addr);

	public static native SoundText native_getSoundTextByAddr(long obj,
			int addr);

	public static native Flash native_getFlashByAddr(long obj, int addr);

	public static native RucksacksInfo native_getRucksacksInfoByAddr(
			long obj, int addr);

	public static native PicText native_getPicTextByAddr(long obj, int addr);

	public static native DianDu native_getDianDuByAddr(long obj, int addr);

	public static native LibIndex native_getLibIndexByAddr(long obj,
			int addr);

	public static native TextIndex native_getTextIndexByAddr(long obj,
			int addr, int cataNum);

	public static native Mp3Lrc native_getMp3LrcByAddr(long obj, int addr);

	public static native CataIndex native_getCataIndexByAddr(long obj,
			int addr);

	public static native Video native_getVideoByAddr(long obj, int addr);

	public static native Web native_getWebByAddr(long obj, int addr);

	public static native IntellectualBg native_getIntellectualBgByAddr(
			long obj, int addr);

	public static native Poem native_getPoemByAddr(long obj, int addr);

	public static native Exercise native_getExerciseByAddr(long obj,
			int addr);

	public static native Video native_getExerciseVideoByAddr(long obj,
			int addr);

	public static native Example native_getExampleByAddr(long obj, int addr);

	// 级联获取单元
	public static native CataNode[] native_getCataNodeByVersion(long obj,
			int addr, int cataNum, int begin, int end);

	public static native byte[] native_getTextContentByAddr(long obj,
			int addr, int version, int flag, int begin, int end);

	public static native PropertyCata native_getPropertyCataByAddrVersion(
			long obj, int addr, int version);

	public static native Intro native_getIntroByAddr(long obj, int addr);

	public static native byte native_getContentFlagByAddr(long obj, int addr);

	public static native ChildLibs native_getChildLibsByAddr(long obj,
			int addr);

	/**
	 * The one-argument getLibOtherByAddr in EveryDayPractice always passes true here.
	 */
	public static native LibOther native_getLibOtherByAddr(long obj,
			int addr, boolean isFetchData);

	public static native LogoContent native_getLogoContentByAddr(long obj,
			int addr);

	public static native BigQuestionIndex native_getBigQuestionIndexByAddr(
			long obj, int addr);

	public static native PaperIndex native_getPaperIndexByAddr(long obj,
			int addr);

	public static native SmallQuestionIndex native_getSmallQuestionIndexByAddr(
			long obj, int addr);

	public static native QuestionSetInfo native_getQuestionSetInfoByAddr(
			long obj, int addr);

	/**
	 * Takes the absolute addresses and sizes of two extraction tables read from ChildLibs, plus
	 * the question's absolute address.
	 */
	public static native Question native_getQuestion(long obj,
			int singleExtractAddr, int singleExtractSize, int doubleExtractAddr,
			int doubleExtractSize, int addr);

	public static native WordsInfo native_getWordsByAddr(long obj, int addr);

	public static native WordsDetailInfo native_getWordsDetailInfoByAddr(
			long obj, int addr, int words);

	/**
	 * EveryDayPractice.getLinkContent passes its type argument as this flag.
	 */
	public static native LinkContent native_getLinkContent(long obj,
			int flag, int addr);

	public static native byte[] native_getData(long obj, int offset, int len);

	// @Description:获取试卷大题描述
	public static native byte[] native_getBigQuestionDescriptionByAddr(
			long obj, int addr);

	public static native byte[] native_getIntroContentByAddr(long obj,
			int addr);

	/**
	 * The only native method that takes no handle: it maps one string to another.
	 */
	public static native String nativeParseContent(String content);
}
