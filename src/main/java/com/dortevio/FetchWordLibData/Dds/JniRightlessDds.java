/*
 * Native access to another word-library variant, covering per-unit word lists, English sound bytes
 * and RightLessWord arrays; mLessonNum is a public field this class never touches.
 */
package com.dortevio.FetchWordLibData.Dds;

public class JniRightlessDds {
	public native boolean JniRightlessDds_haveRightlessWordlib();
	public native boolean JniRightlessDds_init(String filepath);
	public native int JniRightlessDds_unitNum();
	public native byte[] JniRightlessDds_unitWordlist(int unitIndex);
	public native byte[] JniRightlessDds_enSound(int unitIndex, int EnSondSize);
	
	public native boolean JniRightlessDds_unInit();
	public native RightLessWord[] JniRightlessDds_getAllWord(int unitIndex);
	public int mLessonNum = 0;
	
}
