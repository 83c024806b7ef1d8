/*
 * Describes the .ewf search passed to UnixSearchResult: which folders to scan, the single suffix
 * to match, and a per-path test that delegates to EwfAccept with the stored video id.
 */
package com.dortevio.search.ewf;

import com.dortevio.search.IAccept;
import com.dortevio.search.ISearchCondition;
import com.dortevio.search.SearchDir;
import com.dortevio.search.Storage;

import java.util.ArrayList;
import java.util.List;

public class EwfSearchCondition implements ISearchCondition {
	/**
	 * The only extension matched; getSuffix wraps it in an array.
	 */
	protected final String suffix = ".ewf";
	/**
	 * May be null, which makes accept pass every path.
	 */
	private String videoID;
	public EwfSearchCondition(String videoID) {
		this.videoID = videoID;
	}

	/**
	 * Directories are listed USB first, then the internal card. Each storage gets its root, three
	 * subfolders and six nested folders; the same root is listed once. Top-level entries pass
	 * false and the search-study folders pass true.
	 */
	@Override
	public List<SearchDir> getDir() {
		// 搜索目录
		String usbDir = Storage.PATH_USB;
		// Must be non-null, because the equals call below dereferences it.
		String sdDir = Storage.PATH_SDCARD;
		
		List<SearchDir> list = new ArrayList<SearchDir> ();
		list.add(new SearchDir (usbDir, false));
		list.add(new SearchDir (usbDir + "中学/", false));
		list.add(new SearchDir (usbDir + "综合/", false));
		list.add(new SearchDir (usbDir + "小学/", false));
		
		// These folder names appear both at the storage root and under the 中学 and 综合 subfolders,
		// so each location is listed separately.
		list.add(new SearchDir (usbDir + "中学知识点搜学/", true));
		list.add(new SearchDir (usbDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDir (usbDir + "综合/中学知识点搜学/", true));
		
		list.add(new SearchDir (usbDir + "小学知识搜学/", true));
		list.add(new SearchDir (usbDir + "小学/小学知识搜学/", true));
		list.add(new SearchDir (usbDir + "综合/小学知识搜学/", true));
		
		// 内置存储卡目录
		if (!sdDir.equals(usbDir)) {
		// For example, when the USB and card roots differ, the list holds twenty entries, and the
		// ten card entries follow the USB ones in the same pattern.
		list.add(new SearchDir (sdDir, false));
		list.add(new SearchDir (sdDir + "中学/", false));
		list.add(new SearchDir (sdDir + "综合/", false));
		list.add(new SearchDir (sdDir + "小学/", false));
		
		list.add(new SearchDir (sdDir + "中学知识点搜学/", true));
		list.add(new SearchDir (sdDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDir (sdDir + "综合/中学知识点搜学/", true));
		
		list.add(new SearchDir (sdDir + "小学知识搜学/", true));
		list.add(new SearchDir (sdDir + "小学/小学知识搜学/", true));
		list.add(new SearchDir (sdDir + "综合/小学知识搜学/", true));
		}
        
		return list;
	}

	@Override
	public String[] getSuffix() {
		// A new one-element array is returned on each call, so a caller that changes it leaves the
		// field untouched.
		return new String[]{suffix};
	}

	@Override
	public boolean accept(String path) {
		// A new EwfAccept is built for every path checked; with a null videoID, every path passes.
		IAccept a = new EwfAccept(videoID);
		return a.accept(path);
	}
}
