/*
 * Declares native methods for another library format: word, unit, word-type, media and search
 * calls in the style of JniDds, plus file metadata getters returning bytes or ints. mCppObj is not
 * read by Java code. isValidFile is plain Java and checks a file's header without any native call.
 */
package com.dortevio.FetchWordLibData.Nss;

import com.dortevio.FetchWordLibData.SearchResultItem;
import com.dortevio.FetchWordLibData.WordItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class JniNss {

	@SuppressWarnings("unused")
	private long mCppObj;

	public native boolean JniNss_init(String filepath);
	public native boolean JniNss_unInit();
	public native int JniNss_wordNum();
	public native int JniNss_unitNum();
	public native byte[][] JniNss_wordHeadList();
	public native WordItem JniNss_wordInfo(int index);
	
	public native byte[] JniNss_unitName(int index);
	public native int JniNss_startIndex(int index);
	public native int JniNss_wordNum(int unit);
	
	public native int[] JniNss_wordTypeList(int unit);
	public native int JniNss_wordTypeNum(int type);
	public native int JniNss_wordTypeIndex(int type, int index);

	public native byte[] JniNss_wordSound();
	public native byte[] JniNss_wordEgSound();
	public native byte[] JniNss_wordPic();

	public native byte[] JniNss_fileName();
	public native byte[] JniNss_gradeInfo();
	public native byte[] JniNss_fileNameInfo();
	public native byte[] JniNss_publishingInfo();
	public native int JniNss_subjec();
	public native int JniNss_fileId();
	public native byte[] JniNss_fileCreateTime();
	public native SearchResultItem JniNss_search(String n_word, boolean n_whole, boolean n_strict);
	
	// Valid when the little-endian length at offset 12 plus the 64-byte header equals the file size
	// and the byte at 0x5f is 3
	public static boolean isValidFile(String filepath){
		// Stays false unless both header checks pass; it is reset before the second read, so an
		// IOException at any step leaves it false.
		boolean wline_index = false;
		File f = new File(filepath);
		if (!f.exists()) {
			return false;
		}
		
		// A file of 64 bytes or fewer has nothing past the header and is rejected before it is
		// opened.
		if (f.length() <= 64) {
			return false;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			
			try {
				raf.seek(12);
		
				byte[] buf = new byte[4];
				raf.read(buf);
				int iRlen = 0;
				// Each byte is masked after shifting so a negative byte cannot sign-extend into
				// higher bits; bytes 10 00 00 00 give 16, and a file of 80 bytes then passes the
				// length check.
				iRlen |= ((buf[3] << 24) & 0xff000000)|((buf[2] << 16) & 0xff0000)|
					    ((buf[1] << 8) & 0xff00) | ((buf[0] << 0) & 0xff) ;
				
				// The int sum is widened to long for the comparison with the file length.
				if ((iRlen + 64) == f.length()) {
					wline_index = true;
				}
				
				if (wline_index) {
					wline_index = false;
					raf.seek(0x5f);
					if (raf.readByte() == 3) {
						wline_index = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Runs after both the normal and the exception paths; raf is null only if opening the file
		// failed.
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return wline_index;
	}
}
