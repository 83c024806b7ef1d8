/*
 * Wraps a native library that opens a DDS sync package. The constructor hands the path to native
 * init, and freeMemory calls native unInit and clears isInitSucceed. Grade queries consult the
 * native grade only while isInitSucceed is true, otherwise they return 0 or false. getTypeCount
 * walks a talk unit's titles and sentences through native lookups, and getWordCount reads a
 * catalogue's count.
 */
package com.dortevio.gameplatform.engine.sync;

public class JniDds{
	/**
	 * Talk kinds 0 to 4 serve as bit positions in getTypeCount; TALK_RECITE (2) tests mask 1<<2,
	 * which is 4.
	 */
	public static final int TALK_LISTEN = 0;
	public static final int TALK_READ = 1;
	public static final int TALK_RECITE = 2;
	public static final int TALK_PLAY = 3;
	public static final int TALK_SORT = 4;
	/**
	 * Gates every grade query; while it is false, getGrade returns 0 and the school checks return
	 * false.
	 */
	private boolean isInitSucceed = false;
	static { 
		try {
			// Runs once, when the class is first initialised, so the library is loaded before any
			// native method is called.
			System.loadLibrary("JniGamePlatformSync"); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}  
	/**
	 * Holds the native object's address as a long.
	 */
	private long pointerCplusObject; //c++对象内存地址
	private boolean isHaveWordLib;
	private int catalogueCount;
	private int wordCount;
	private int talkUnitCount;
	
/***************************************************
* 
* 功能:		dds同步包 jni 构造函数   
* 参数:		ddsPath dds包路径
*
***************************************************/ 
	public JniDds(String ddsPath, int type){
		// The static helpers below always pass type 0.
		init(ddsPath, type);
	}
/***************************************************
*
* 功能:		释放内存
*
***************************************************/
	public void freeMemory(){
		// Native release comes first; clearing the flag afterwards makes later grade queries
		// return defaults instead of reaching the native side.
		unInit();
		isInitSucceed = false;
	}
	
	/***************************************************
	*
	* 功能:		获取分级
	*
	***************************************************/
	public static byte getGrade(String packagePath){
	    // Each call opens a short-lived instance, reads one value and releases it, so the package
	    // is reopened on every call.
	    JniDds jniGamePlatformSync = new JniDds(packagePath, 0);
	    byte grade = jniGamePlatformSync.getGrade();
	    jniGamePlatformSync.freeMemory();
	    return grade;
	}
	/***************************************************
	*
	* 功能:		获取是否是小学
	*
	***************************************************/
	public static boolean isPrimarySchool(String packagePath){
	    // Follows the same open, query and release sequence as getGrade(String).
	    JniDds jniGamePlatformSync = new JniDds(packagePath, 0);
	    boolean isPrimarySchool = jniGamePlatformSync.isPrimarySchool();
	    jniGamePlatformSync.freeMemory();
        return isPrimarySchool;
	}
	/***************************************************
	*
	* 功能:		获取分级
	* 
	* 参数:		无
	*
	***************************************************/
	public byte getGrade(){
		// Returns 0 when not initialised, which is the same value as a preschool grade.
		if(isInitSucceed){
			byte grade = native_getGrade();
			return grade;
		}
		return 0;
	}
	/***************************************************
	* 
	* 功能:		是否是学前	 
	* 
	* 参数:		无
	* 
	***************************************************/
	public boolean isPreSchool(){
		boolean isPreSchool = false;
		if(isInitSucceed)
			isPreSchool = getGrade() == 0;
		return isPreSchool;
	}
	/***************************************************
	*
	* 功能:		小学	
	*
	*参数 :  		无
	*	
	*备注：--
	***************************************************/
	public boolean isPrimarySchool(){
		boolean isPrimarySchool = false;
		if(isInitSucceed){
			int g = getGrade();
			// Grade 6 gives true; grade 7 gives false and counts as middle school instead.
			isPrimarySchool = g >= 1 && g <= 6;//1 <= grade && grade <= 6
		}
		return isPrimarySchool;
	}
	/***************************************************
	*
	* 功能:		初中及以上	 
	*
	***************************************************/
	public boolean isMiddleSchool(){
		boolean isMiddleSchool = false;
		if(isInitSucceed)
			isMiddleSchool = getGrade() >= 7;
		return isMiddleSchool;
	}
	
	/***************************************************
	*
	* 功能:		是否有汉字卡片	 
	*
	*备注：--
	***************************************************/
	public boolean isHaveWordLib(){
		return isHaveWordLib;
	}
	/***************************************************
	*
	* 功能:		获取目录个数	 
	* 备注：     --
	***************************************************/
	public int getCatalogueCount(){
		return catalogueCount;
	}
	
	/***************************************************
	*
	* 功能:		获取字卡个数
	*
	*备注：--
	*
	***************************************************/
	public int getWordCount(){
		return wordCount;
	}
	
	/**
	 * Follows unit to title addresses to sentence addresses through the native lookups, skipping
	 * null results. It counts sentences whose attribute has bit `type` set; with TALK_READ (1) the
	 * mask is 2, so attribute 3 counts and attribute 4 does not. This method does not check
	 * isInitSucceed.
	 */
	public int getTypeCount(int talkUnitIndex, int type) {
		int count = 0;
		TalkUnitContent talkUnitContent = getTalkUnitContent(talkUnitIndex);
		if(talkUnitContent != null) {
			int titleCount = talkUnitContent.getTitleCount();
			for (int i = 0; i < titleCount; i++) {
				int titleAddr = talkUnitContent.getTitleAddr(i);
				TalkTitleContent talkTitleContent = getTalkTitleContent(titleAddr);
				if(talkTitleContent != null) {
					int sentenceCount = talkTitleContent.getSentenceCount();
					for (int j = 0; j < sentenceCount; j++) {
						int sentenceAddr = talkTitleContent.getSentenceAddr(j);
						TalkSentenceContent talkSentenceContent = getTalkSentenceContent(sentenceAddr);
						if(talkSentenceContent != null) {
							int attrib = talkSentenceContent.getAttrib();
							// Java masks the shift count to 5 bits, so a type of 32 or more wraps
							// around to a lower bit.
							if(((1 << type) & attrib) != 0) {
								count++;
							}
						}
					}
				}
			}
		}
		return count;
	}
	
	/***************************************************
	*
	* 功能:	获取目录的字卡个数
	*
	*备注：--
	*
	***************************************************/
	public int getWordCount(int catalogueIndex){
		// Returns 0 when there is no word library or the native side returns no catalogue.
		if(isHaveWordLib()){
			CatalogueLib catalogueLib = getCatalogueLib(catalogueIndex);
			if(catalogueLib != null){
				return catalogueLib.getCount();
			}
		}
		return 0;
	}
	
/***************************************************
* 
* 功能:		卸载	 
*  
***************************************************/
	private native boolean unInit();
/***************************************************
*
* 功能:		dds同步包jni 初始化   
*
***************************************************/ 
	private native boolean init(String ddsPath, int type);
	
	/***************************************************
     * 
     * 功能:		是否有关键词表 
     *
     ***************************************************/
	public native boolean isHaveType(int catalogueIndex, int type);
	
	/***************************************************
    *
    * 功能:		是否有该单词
    *
    ***************************************************/
	public native boolean isHaveWord(int 转换索引);
	
	 /***************************************************
	  *
	  * 功能:		在单元指定位置开始读取指定字吧的指定内容
	  * 
	  ***************************************************/
	public native byte[] getTextAttribContent(int index, int type);
	
	public native byte[] getSoundAttribContent(int index, int type);
	
	public native byte[] getWordPic(int index);
	
	public native byte[] getWordSound(int index);
	
	/**
	 * Reached only through getGrade, which checks isInitSucceed first.
	 */
	private native byte native_getGrade();
	
	public native CatalogueLib getCatalogueLib(int i);
	
	public native int getCatalogueIndex(int index);
	
	/**
	 * getTypeCount passes a unit index to getTalkUnitContent, but passes addresses taken from the
	 * parent records to the title and sentence lookups.
	 */
	public native TalkUnitContent getTalkUnitContent(int index);
	public native TalkTitleContent getTalkTitleContent(int index);
	public native TalkSentenceContent getTalkSentenceContent(int index);
	public native MainLib getMainLib(int index);
	
}
