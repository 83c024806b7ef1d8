/*
 * Describes where and what to search for .ewf files. getDir gives the folders and whether each one
 * is searched recursively, getSuffix gives the suffix filter, and accept tests each path against a
 * video id through EwfAccept.
 */
package com.dortevio.exam.video.search;

import java.util.ArrayList;
import java.util.List;

public class EwfSearchCondition implements ISearchCondition {
	protected final String suffix = ".ewf";
	private String videoID;
	public EwfSearchCondition(final String videoID) {
		this.videoID = videoID;
	}
	
	/**
	 * Top-level and stage folders are scanned flat. Only the 知识点搜学 and 知识搜学 folders are searched
	 * recursively. PATH_USB and PATH_SDCARD may be the same root in Storage, in which case the
	 * directories are listed only once.
	 */
	@Override
	public List<SearchDir> getDir() {
		String usbDir = Storage.PATH_USB;
		String sdDir = Storage.PATH_SDCARD;
		// Each root gets the same ten folders: the root itself, three stage folders, and three
		// locations for each of the two subject-search folders.
		List<SearchDir> list  = new ArrayList<SearchDir>();
		list.add(new SearchDir(usbDir, false));
		list.add(new SearchDir(usbDir + "中学/", false));
		list.add(new SearchDir(usbDir + "综合/", false));
		list.add(new SearchDir(usbDir + "小学/", false));
		
		list.add(new SearchDir(usbDir + "中学知识点搜学/", true));
		list.add(new SearchDir(usbDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDir(usbDir + "综合/中学知识点搜学/", true));
		
		list.add(new SearchDir(usbDir + "小学知识搜学/", true));
		list.add(new SearchDir(usbDir + "小学/小学知识搜学/", true));
		list.add(new SearchDir(usbDir + "综合/小学知识搜学/", true));
		
		// When the two roots are equal, as Storage initializes them, the list has 10 entries; with
		// different roots it has 20.
		if (!sdDir.equals(usbDir)) {
		list.add(new SearchDir(sdDir, false));
		list.add(new SearchDir(sdDir + "中学/", false));
		list.add(new SearchDir(sdDir + "综合/", false));
		list.add(new SearchDir(sdDir + "小学/", false));
		
		list.add(new SearchDir(sdDir + "中学知识点搜学/", true));
		list.add(new SearchDir(sdDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDir(sdDir + "综合/中学知识点搜学/", true));
		
		list.add(new SearchDir(sdDir + "小学知识搜学/", true));
		list.add(new SearchDir(sdDir + "小学/小学知识搜学/", true));
		list.add(new SearchDir(sdDir + "综合/小学知识搜学/", true));
		}
		
		return list;
	}

	@Override
	public String[] getSuffix() {
		return new String[]{suffix};
	}

	@Override
	public boolean accept(String path) {
		// A new EwfAccept is created on each call, and a null videoID accepts every path.
		IAccept a = new EwfAccept(videoID);
		return a.accept(path);
	}
}
