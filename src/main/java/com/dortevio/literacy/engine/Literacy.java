/*
 * Opens a literacy data file through the native library and reads its records by section-relative
 * address. The constructor creates the native handle and reads the header at address 0. Only if
 * the header's data flag matches the expected signature does it mark the instance valid and read
 * the section table. Each lookup then needs both a live handle and a valid file, otherwise it
 * returns null, or -1 for search. recyle frees the handle and turns both flags off, so it must
 * come last, and calling it again does nothing.
 */
package com.dortevio.literacy.engine;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class Literacy extends JniLiteracy {

	/**
	 * Native handle from native_create, meaningful only while isNativeObjAlive is true.
	 */
	private long nativeObj;
	private boolean isNativeObjAlive;

	private Head head;
	private ChildLibs childLibs;
	/**
	 * True only after the header signature has matched and until recyle; the lookup methods check
	 * it along with isNativeObjAlive.
	 */
	private boolean isValid;

	/**
	 * init literacy, and check if file a whole literacy file
	 * 
	 * @param path
	 */
	public Literacy(String path) {
		this(path, 0);
	}

	/**
	 * init literacy, and check if file a whole literacy file
	 * 
	 * @param path
	 * @param offset
	 */
	public Literacy(String path, int offset) {
		super(path, offset);

		boolean canRead = false;
		// A null path or a missing file leaves the handle uncreated, so recyle does nothing and
		// lookups return null.
		if (path != null) {
			File file = new File(path);
			canRead = file.exists();
		}

		if (canRead) {
			isNativeObjAlive = true;
			nativeObj = native_create(path, offset);

			// If the header is missing or its flag differs, the handle stays alive but isValid
			// stays false, so recyle is still needed to free it.
			head = native_getHeadByAddr(nativeObj, 0);
			if (head != null) {
				String dataFlag = head.getDataFlag();
				if ("XQHZXX".equalsIgnoreCase(dataFlag)) {
					isValid = true;

					int addr = head.getAddrChildLib();
					childLibs = native_getChildLibsByAddr(nativeObj, addr);
				}
			}
		}
	}

	/**
	 * Guarded by isNativeObjAlive so the handle is freed at most once. head and childLibs keep
	 * their values, but lookups return null afterwards.
	 */
	public void recyle() {
		if (isNativeObjAlive) {
			finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}

	/**
	 * Opens the file, takes the first logo entry, reads the bytes at that entry's offset and size,
	 * and recycles the handle on every path. Returns null when the file is invalid, has no logos,
	 * or the entry cannot be read.
	 */
	public static byte[] getCoverData(String path){
		byte[] data = null;
		
		Literacy literacy = new Literacy(path);
		if (literacy.isValid()) {
			LogoIndex logoIndex = literacy.getLogoIndex();
			if (logoIndex != null && logoIndex.getCount() > 0) {
				LogoContent logoContent = literacy.getLogoContentByAddr(logoIndex.getAddr()[0]);
				if(logoContent != null){
					data = literacy.getData(logoContent.getOffset(), logoContent.getSize());
				}
			}
		}
		literacy.recyle();
		
		return data;
	}

	public boolean isNativeObjAlive() {
		return isNativeObjAlive;
	}

	public long getNativeObj() {
		return nativeObj;
	}

	public Head getHead() {
		return head;
	}

	public ChildLibs getChildLibs() {
		return childLibs;
	}

	public boolean isValid() {
		return isValid;
	}

	public LogoIndex getLogoIndex() {
		if (isNativeObjAlive && isValid) {
			return native_getLogoIndexByAddr(nativeObj, head.getAddrLogo());
		}
		return null;
	}

	public LogoContent getLogoContentByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			// Relative to the logo section; for example, a logo base of 500 and addr 8 are read at
			// 508.
			return native_getLogoContentByAddr(nativeObj, head.getAddrLogo()
					+ addr);
		}
		return null;
	}

	/**
	 * Unlike the other lookups, addr here is absolute, not section-relative.
	 */
	public byte[] getData(int addr, int size) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getData(nativeObj, addr, size);
		}
		return null;
	}

	public LibOther getLibOtherByAddr(int addr, boolean fetchData) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getLibOtherByAddr(nativeObj,
					childLibs.getAddrOther() + addr, fetchData);
		}
		return null;
	}

	public LibOther getLibOtherByAddr(int addr) {
		return getLibOtherByAddr(addr, true);
	}

	public StageInfo getStageInfo() {
		if (isNativeObjAlive && isValid) {
			return native_getStageInfoByAddr(nativeObj,
					childLibs.getAddrStageInfo());
		}
		return null;
	}
	
	public ThemeInfo getThemeInfoByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getThemeInfoByAddr(nativeObj,
					childLibs.getAddrThemeInfo() + addr);
		}
		return null;
	}

	public LibIndex getNewWordSort() {
		if (isNativeObjAlive && isValid) {
			return native_getNewWordSortByAddr(nativeObj,
					childLibs.getAddrNewWordSort());
		}
		return null;
	}

	public NewWordMain getNewWordMainByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getNewWordMainByAddr(nativeObj,
					childLibs.getAddrNewWordMain() + addr);
		}
		return null;
	}

	public LibIndex getNewWordMainIndex() {
		if (isNativeObjAlive && isValid) {
			return native_getNewWordMainIndexByAddr(nativeObj,
					childLibs.getAddrNewWordMainIndex());
		}
		return null;
	}

	public PhraseContent getPhraseContentByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getPhraseContentByAddr(nativeObj,
					childLibs.getAddrPhraseContent() + addr);
		}
		return null;
	}

	public LibIndex getPhraseIndex() {
		if (isNativeObjAlive && isValid) {
			return native_getPhraseIndexByAddr(nativeObj,
					childLibs.getAddrPhraseIndex());
		}
		return null;
	}

	public LibIndex getPhraseInfoByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getPhraseInfoByAddr(nativeObj,
					childLibs.getAddrPhraseInfo() + addr);
		}
		return null;
	}

	public LibIndex getExampleInfoByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getExampleInfoByAddr(nativeObj,
					childLibs.getAddrExampleInfo() + addr);
		}
		return null;
	}

	public ExampleContent getExampleContentByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getExampleContentByAddr(nativeObj,
					childLibs.getAddrExampleContent() + addr);
		}
		return null;
	}

	public byte[] getStageNameByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getStageNameByAddr(nativeObj,
					childLibs.getAddrStageInfo() + addr);
		}
		return null;
	}

	public byte[] getThemeNameByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getThemeNameByAddr(nativeObj, 
					childLibs.getAddrThemeInfo() + addr);
		}
		return null;
	}

	public byte[] getThemeAnimIdByAddr(int addr) {
		if (isNativeObjAlive && isValid && (addr >= 0)) {
			return native_getThemeAnimIdByAddr(nativeObj, 
					childLibs.getAddrThemeInfo() + addr);
		}
		return null;
	}
	
	/**
	 * Encodes match as GBK and searches over the new-word sort and main sections. Returns -1 when
	 * the handle is dead, the file is invalid or match is null.
	 */
	public int search(String match) {
		if (isNativeObjAlive && isValid) {
			byte[] data = getData(match);
			if (data != null) {
				return native_search(nativeObj,
						childLibs.getAddrNewWordSort(),
						childLibs.getAddrNewWordMain(), data, false);
			}
		}
		return -1;
	}

	public int search(String match, String pinyin) {
		if (isNativeObjAlive && isValid) {
			if (pinyin == null) {
				return search(match);
			}
			
			if(match != null){
				byte[] dataNewWord = getData(match);
				byte[] dataPinYin = getData(pinyin);
	
				// word and pinyin separated by a tab
				byte[] data = new byte[dataNewWord.length + 1 + dataPinYin.length];
				// For example, a 2-byte word and a 3-byte pinyin give a 6-byte array with the tab
				// at index 2 and the pinyin at indexes 3 to 5.
				System.arraycopy(dataNewWord, 0, data, 0, dataNewWord.length);
				data[dataNewWord.length] = '\t';
				System.arraycopy(dataPinYin, 0, data, dataNewWord.length + 1,
						dataPinYin.length);
				
				return native_search(nativeObj,
						childLibs.getAddrNewWordSort(),
						childLibs.getAddrNewWordMain(), data, true);
			}
		}
		return -1;
	}

	public NewWordMain getNewWordMainBySortIndex(int index) {
		LibIndex sort = getNewWordSort();
		if(sort != null){
			// The index must lie within the sort table; the entry it holds is an address relative
			// to the new-word main section.
			if(index >= 0 && index < sort.getCount()){
				int addr = sort.getIndex(index);
				return getNewWordMainByAddr(addr);
			}
		}
		return null;
	}
	
	private byte[] getData(String match) {
		byte[] data = null;
		if (match != null) {
			try {
				// If GBK is unavailable the exception is printed and null is returned, which
				// search(String) treats like a null match.
				data = match.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

}
