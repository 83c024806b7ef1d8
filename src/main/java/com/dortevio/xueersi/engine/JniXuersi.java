/*
 * Loads the JniXuersi native library once, when the class is initialized, and declares static
 * native entry points that return value objects such as PropertyCata, Question or PicText, or raw
 * byte arrays. native_create takes a path and an offset and returns a long. Every other lookup
 * takes a long as its first argument, followed by int addresses, ids or sizes, and finalizer also
 * takes a long. An instance only carries a path and an offset for its getters and never calls a
 * native method itself.
 */
package com.dortevio.xueersi.engine;

import android.util.Log;

public class JniXuersi  
{  
	static {  
        // loadLibrary can throw a SecurityException, which is only logged at verbose level. A
        // missing or unloadable library raises UnsatisfiedLinkError, which is an Error, so only
        // its stack trace is printed. Either way class initialization completes, and a later call
        // to any native method then throws UnsatisfiedLinkError.
        try {
        	System.loadLibrary("JniXuersi");  
        }catch (Exception e) {  
            Log.v("engine","JniXuersi error!");  
        }catch (Error e) {  
            e.printStackTrace();  
        }
    }  
	
	private String path;
	
	private int    offset;
	
	/**
	 * Only stores the two arguments. native_create is not called here, so building an instance
	 * produces no long handle.
	 */
	public JniXuersi(String path,int offset) {
		this.path = path;
		this.offset = offset;
	}
    
	public String getPath() {
		return path;
	}

	public int getOffset() {
		return offset;
	}
	
	//native structure
	public static native long native_create(String path,int offset);
	/**
	 * Classes such as LibIndex, Mp3Lrc and PaperIndex have private fields with no setters or value
	 * constructors, so the objects returned here can only arrive filled through field access from
	 * the native side.
	 */
	public static native CataIndex native_getCataIndexByAddr(long nAddr,int nAddrIndex);
	public static native CataNode[] native_getCataNodeByVersion(long nAddr,int nVersion,int nCataID,int nLevel,int nSize);
	public static native PropertyCata native_getPropertyCataByAddrVersion(long nAddr,int nAddrContent,int nVersion);
	public static native TextIndex native_getTextIndexByAddr(long nAddr,int nAddrIndex,int nType);
	public static native Head native_getHeadByAddr(long nAddr,int val);
	public static native Intro native_getIntroByAddr(long nAddr,int val);
	public static native byte[] native_getIntroContentByAddr(long nAddr, int val);
	public static native LogoContent native_getLogoContentByAddr(long nAddr, int val);
	public static native byte native_getContentFlagByAddr(long nAddr, int val);
	public static native PicText native_getPicTextByAddr(long nAddr, int val);
	public static native Web native_getWebByAddr(long nAddr, int val);
	public static native PaperIndex native_getPaperIndexByAddr(long nAddr, int val);
	public static native QuestionSetInfo native_getQuestionSetInfoByAddr(long nAddr, int val);
	public static native BigQuestionIndex native_getBigQuestionIndexByAddr(long nAddr, int val);
	public static native SmallQuestionIndex native_getSmallQuestionIndexByAddr(long nAddr, int val);
	public static native byte[] native_getBigQuestionDescriptionByAddr(long nAddr, int val);
	public static native LinkContent native_getLinkContent(long nAddr,int addr,int type);
	public static native Poem native_getPoemByAddr(long nAddr,int addr);
	public static native ChildLibs native_getChildLibsByAddr(long nAddr,int addr);
	public static native Example native_getExampleByAddr(long nAddr,int addr);
	public static native Question native_getQuestion(long nAddr,int mCataId,int mQuestioncount,int mEasycount,int mSkilecount,int mOthercount);
	public static native Exercise native_getExerciseByAddr(long nAddr,int addr);
	public static native LibIndex native_getLibIndexByAddr(long nAddr,int addr);
	public static native LibOther native_getLibOtherByAddr(long nAddr,int addr,boolean isData);
	public static native byte[] native_getData(long nAddr, int addr, int size);
	public static native WordsInfo native_getWordsByAddr(long nAddr,int addr);
	public static native WordsDetailInfo native_getWordsDetailInfoByAddr(long nAddr,int addr, int offset);
	public static native Flash native_getFlashByAddr(long nAddr,int val);
	public static native byte[] native_getTextContentByAddr(long nAddr, int val, int undefData, int filedID, int undefFiled, int CataID);	
	public static native Video native_getExerciseVideoByAddr(long nAddr,int val);
	public static native Video native_getVideoByAddr(long nAddr,int val);
	public static native void finalizer(long mApInfoAddr);
	public static native DianDu native_getDianDuByAddr(long nAddr,int val);
	public static native Mp3Lrc native_getMp3LrcByAddr(long nAddr,int val);
	public static native SoundText native_getSoundTextByAddr(long nAddr,int val);
	public static native RucksacksInfo native_getRucksacksInfoByAddr(long nAddr,int val);
	public static native IntellectualBg native_getIntellectualBgByAddr(long nAddr,int val);
	
}
