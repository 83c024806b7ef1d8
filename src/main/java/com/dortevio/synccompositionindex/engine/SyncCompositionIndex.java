/*
 * Opens a resource file through the native engine and answers lookups against its header, child
 * libraries, logo, book ID, composition index and video areas. The constructor creates the native
 * handle only when the path names an existing file. It reads the header at address 0, marks the
 * object valid only for one of two data flags, then loads the child libraries and rebases the
 * video index addresses. Most lookups return null or -1 unless the handle is alive and the file
 * valid. They add a stored base to the relative address the caller passes. After recyle, those
 * guarded lookups return null.
 */
package com.dortevio.synccompositionindex.engine;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class SyncCompositionIndex extends JniSyncCompositionIndex {
	private boolean isValid;
	private boolean isNativeObjAlive;

	private long nativeObj;
	private Head head;
	private ChildLibs childLibs;
	private VideoIndex videoIndex;

	public SyncCompositionIndex(String path) {
		this(path, 0);
	}

	public SyncCompositionIndex(String path, int offset) {
		super(path, offset);
		boolean ret = false;
		if (path != null) {
			File file = new File(path);
			ret = file.exists();
		}
		if (ret) {
			// Set before the header checks, so recyle frees the handle even when the header is
			// missing or has an unknown flag.
			isNativeObjAlive = true;
			nativeObj = native_create(path, offset);

			head = native_getHeadByAddr(nativeObj, 0x00);
			// On an early return the object stays invalid but still owns a live handle, so callers
			// must still call recyle.
			if (head == null)
				return;
			String dataFlag = head.getDataFlag();
			if (!("XXTBZWSY".equalsIgnoreCase(dataFlag) || "FZZWQBSY"
					.equalsIgnoreCase(dataFlag)))
				return;
			isValid = true;
			childLibs = native_getChildLibsByAddr(nativeObj,
					head.getAddrChildLib());
			if (childLibs != null) {
				if(childLibs.getAddrVideoIndex() >= 0){
					videoIndex = native_getVideoIndexByAddr(nativeObj, childLibs.getAddrVideoIndex());
					// Turns the offsets, which are relative to the video index, into addresses
					// that include its base; for example, a video index at 0x1000 with addrMedia
					// 0x20 gives 0x1020, and media lookups later add the caller's offset on top.
					if(videoIndex != null) {
						// make the video index addresses absolute
						videoIndex.setAddrMedia(childLibs.getAddrVideoIndex() + videoIndex.getAddrMedia());
						videoIndex.setAddrPic(childLibs.getAddrVideoIndex() + videoIndex.getAddrPic());
						videoIndex.setAddrTagIndex(childLibs.getAddrVideoIndex() + videoIndex.getAddrTagIndex());
						videoIndex.setAddrTagInfo(childLibs.getAddrVideoIndex() + videoIndex.getAddrTagInfo());
					}
				}
			}
		}
	}

	/**
	 * Frees the handle only once; repeated calls do nothing, and clearing isValid makes the
	 * guarded lookups return null afterwards.
	 */
	public void recyle() {
		if (isNativeObjAlive) {
			finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}

	/**
	 * Opens the file at path and returns the bytes of its first logo entry, or null when the file
	 * is invalid, has no logo entries or the entry cannot be read; the handle is freed before
	 * returning.
	 */
	public static byte[] getCoverData(String path) {
		byte data[] = null;
		SyncCompositionIndex instance = new SyncCompositionIndex(path);
		if (instance.isValid()) {
			LogoIndex logoIndex = instance.getLogoIndex();
			if (logoIndex != null && logoIndex.getCount() > 0) {
				// The logo table address is relative, so getLogoContentByAddr adds
				// head.getAddrLogo(), while the content's offset goes to getData with no base
				// added.
				LogoContent logoContent = instance.getLogoContentByAddr(logoIndex
						.getAddr()[0]);
				if (logoContent != null)
					data = instance.getData(logoContent.getOffset(),
							logoContent.getSize());
			}
		}
		instance.recyle();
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
		if (isNativeObjAlive && isValid)
			return native_getLogoIndexByAddr(nativeObj, head.getAddrLogo());
		return null;
	}

	public LogoContent getLogoContentByAddr(int addr) {
		if (isNativeObjAlive && isValid && addr >= 0)
			return native_getLogoContentByAddr(nativeObj, head.getAddrLogo()
					+ addr);
		return null;
	}

	/**
	 * Passes addr and size to the native side as given, with no base added; only a negative addr
	 * is rejected here.
	 */
	public byte[] getData(int addr, int size) {
		if (isNativeObjAlive && isValid && addr >= 0)
			return native_getData(nativeObj, addr, size);
		return null;
	}

	/**
	 * ---------------------Video(Teaching,REx)-------------------------------
	 */

	public LibOther getLibOtherByAddr(int addr, boolean isFetchData) {
		// The picture address is relative to the picture area, whose address in videoIndex already
		// includes the video index base.
		if (isNativeObjAlive && isValid && videoIndex != null && addr >= 0)
			return native_getLibOtherByAddr(nativeObj, videoIndex.getAddrPic() + addr,
					isFetchData);
		return null;
	}

	/**
	 * Fetches the entry together with its data.
	 */
	public LibOther getLibOtherByAddr(int addr) {
		return getLibOtherByAddr(addr, true);
	}
	
	/**
	 * ---------------------Teaching-------------------------------
	 */
	public BookIdIndex getBookIdIndex() {
		if(isNativeObjAlive && isValid) {
			return native_getBookIdIndexByAddr(nativeObj, childLibs.getAddrBookIdQuery());
		}
		return null;
	}
	
	public byte[] getBookIdByAddr(int addr) {
		if(isNativeObjAlive && isValid) {
			return native_getBookIdByAddr(nativeObj, childLibs.getAddrBookIdQuery() + addr);
		}
		return null;
	}
	
	/**
	 * addr is relative to the composition base; every non-negative addrInfo entry then has addr
	 * added, e.g. addr 0x40 with a stored entry 0x10 returns 0x50, while negative entries are left
	 * unchanged.
	 */
	public CompositionIndex getCompositionIndexByAddr(int addr) {
		if(isNativeObjAlive && isValid) {
			CompositionIndex ci = native_getCompositionIndexByAddr(nativeObj, childLibs.getAddrSyncCompositionIndex() + addr);
			if(ci != null) {
				int addrInfo[] = ci.getAddrInfo();
				if(addrInfo != null) {
					for(int i = 0; i < addrInfo.length; i++) {
						if(addrInfo[i] >= 0)
							addrInfo[i] += addr;
					}
				}
			}
			
			return ci;
		}
		return null;
	}
	
	public byte[] getLinkThemeByAddr(int addr) {
		if(isNativeObjAlive && isValid) {
			return native_getLinkThemeByAddr(nativeObj, childLibs.getAddrSyncCompositionIndex() + addr);
		}
		return null;
	}
	
	/**
	 * ---------------------pick------------------------------------------
	 */
	public VideoIndex getVideoIndex() {
		// The returned addresses already include the video index base added in the constructor.
		if(isNativeObjAlive && isValid) {
			return videoIndex;
		}
		return null;
	}
	
	public LibIndex getTagIndex() {
		if(isNativeObjAlive && isValid && videoIndex != null) {
			return native_getTagIndexByAddr(nativeObj, videoIndex.getAddrTagIndex());
		}
		return null;
	}
	
	public TagInfo getTagInfoByAddr(int addr) {
		if(isNativeObjAlive && isValid && videoIndex != null) {
			return native_getTagInfoByAddr(nativeObj, videoIndex.getAddrTagInfo() + addr);
		}
		return null;
	}
	
	public LibIndex getMediaIndex() {
		if(isNativeObjAlive && isValid && videoIndex != null) {
			return native_getMediaIndexByAddr(nativeObj, videoIndex.getAddrMedia());
		}
		return null;
	}
	
	public MediaContent getMediaContentByAddr(int addr) {
		if(isNativeObjAlive && isValid && videoIndex != null) {
			return native_getMediaContentByAddr(nativeObj, videoIndex.getAddrMedia() + addr);
		}
		return null;
	}
	
	/**
	 * index must be below the media index count; the entry found there is an address relative to
	 * the media area and goes through getMediaContentByAddr, so any failed step yields null.
	 */
	public MediaContent getMediaContentByIndex(int index) {
		LibIndex libIndex = getMediaIndex();
		if(libIndex != null && index >= 0 && index < libIndex.getCount()) {
			int addr = libIndex.getIndex(index);
			return getMediaContentByAddr(addr);
		}
		return null;
	}
	
	/**
	 * 按标签搜索信息
	 * @return 返回null表示无结果，否则返回TagInfo对象
	 */
	public TagInfo search(String tag) {
		// The tag is encoded as GBK; a null tag or a missing video index gives null.
		if(isNativeObjAlive && isValid) {
			byte tagData[] = getData(tag);
			if(tagData != null && videoIndex != null)
				return native_search(nativeObj, videoIndex.getAddrTagIndex(), videoIndex.getAddrTagInfo(), tagData);
		}
		return null;
	}
	
	/**
	 * 查询 BookID 的序号
	 * 
	 * @param bookId 
	 *            BookID 编码
	 * @return 不小于0表示有效的，返回-1表示无效的
	 */
	public int searchBookId(String bookId) {
		// Returns -1 for a null bookId, a freed handle or an invalid file, otherwise the native
		// search result unchanged.
		if(isNativeObjAlive && isValid) {
			byte[] data = getData(bookId);
			if(data != null) {
				return native_searchBookId(nativeObj, childLibs.getAddrBookIdQuery(), data);
			}
		}
		return -1;
	}
	
	/**
	 * Chains three lookups: the position from searchBookId must be below the BookIdIndex count,
	 * and the composition address stored at that position is then read relative to the composition
	 * base; for example, position 2 uses bii.getAddrCompositionIndex(2).
	 */
	public CompositionIndex searchCompositionIndex(String bookId) {
		int addr = searchBookId(bookId);
		if(addr >= 0) {
			BookIdIndex bii = getBookIdIndex();
			if(bii != null && addr < bii.getCount()) {
				return getCompositionIndexByAddr(bii.getAddrCompositionIndex(addr));
			}
		}
		return null;
	}

	/**
	 * Returns null for null input or when GBK is unsupported, after printing the exception;
	 * callers treat null as no result.
	 */
	private byte[] getData(String string) {
		byte[] data = null;
		if (string != null) {
			try {
				data = string.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
