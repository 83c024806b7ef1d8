/*
 * Describes a video file search: ten directories under the USB path, plus ten under the SD card
 * path when the two differ, only files ending in ".avy", and a per-file check delegated to
 * VideoAcceptSearch with the stored id.
 */
package com.dortevio.search.video;

import com.dortevio.search.IAcceptSearch;
import com.dortevio.search.ISearchConditionSearch;
import com.dortevio.search.SearchDirSearch;
import com.dortevio.search.StorageSearch;

import java.util.ArrayList;
import java.util.List;

/** 搜索视频条件 */
public class VideoSearchConditionSearch implements ISearchConditionSearch {

	/** 搜索指定后缀名的文件 */
	final protected String avy = ".avy";

	/** 视频id */
	private String videoID;

	/** 构造函数 */
	public VideoSearchConditionSearch(String videoID) {
		this.videoID = videoID;
	}

	@Override
	public List<SearchDirSearch> getDir() {
		// Subfolder names are appended directly, so both StorageSearch paths must end with a
		// separator.
		String usb = StorageSearch.PATH_USB;
		String sd = StorageSearch.PATH_SDCARD;

		List<SearchDirSearch> list = new ArrayList<SearchDirSearch>();
		// 根目录

		list.add(new SearchDirSearch(usb, false));
		list.add(new SearchDirSearch(usb + "中学/", false));
		list.add(new SearchDirSearch(usb + "综合/", false));
		list.add(new SearchDirSearch(usb + "小学/", false));
		// The flag is false for the root and first-level folders, and true for the six deeper
		// ones.
		list.add(new SearchDirSearch(usb + "中学知识点搜学/", true));
		list.add(new SearchDirSearch(usb + "中学/中学知识点搜学/", true));
		list.add(new SearchDirSearch(usb + "综合/中学知识点搜学/", true));
		list.add(new SearchDirSearch(usb + "小学知识搜学/", true));
		list.add(new SearchDirSearch(usb + "小学/小学知识搜学/", true));
		list.add(new SearchDirSearch(usb + "综合/小学知识搜学/", true));

		// Skipping equal paths keeps each directory from being listed twice, giving 10 entries
		// instead of 20.
		if (!sd.equals(usb)) {
		list.add(new SearchDirSearch(sd, false));
		list.add(new SearchDirSearch(sd + "中学/", false));
		list.add(new SearchDirSearch(sd + "综合/", false));
		list.add(new SearchDirSearch(sd + "小学/", false));
		list.add(new SearchDirSearch(sd + "中学知识点搜学/", true));
		list.add(new SearchDirSearch(sd + "中学/中学知识点搜学/", true));
		list.add(new SearchDirSearch(sd + "综合/中学知识点搜学/", true));
		list.add(new SearchDirSearch(sd + "小学知识搜学/", true));
		list.add(new SearchDirSearch(sd + "小学/小学知识搜学/", true));
		list.add(new SearchDirSearch(sd + "综合/小学知识搜学/", true));
		}
		return list;
	}

	@Override
	public String[] getSuffix() {
		// Only one suffix is searched, and a new array is built on every call.
		return new String[] { avy };
	}

	@Override
	public boolean accept(String data) {
		// Each call builds a new VideoAcceptSearch and reads that file's header, so the check
		// costs one file open per candidate.
		IAcceptSearch acceptor = new VideoAcceptSearch(this.videoID); /** 根据videoID过滤符合条件的文件 */
		return acceptor.accept(data);
	}
}
