package com.dortevio.search.ewf;

import com.dortevio.search.IAcceptSearch;
import com.dortevio.search.ISearchConditionSearch;
import com.dortevio.search.SearchDirSearch;
import com.dortevio.search.StorageSearch;

import java.util.ArrayList;
import java.util.List;

public class EwfSearchConditionSearch implements ISearchConditionSearch {
	protected final String suffix = ".ewf";
	private String videoID;
	public EwfSearchConditionSearch(String videoID){
		this.videoID = videoID;
	}
	/**
	 * This mirrors EwfSearchCondition.getDir entry for entry, in the same order, but uses
	 * StorageSearch paths and SearchDirSearch. The ten USB entries come before the ten card ones,
	 * which are left out when both roots are the same. Top-level folders pass false and
	 * search-study folders pass true.
	 */
	public List<SearchDirSearch> getDir(){
		// 搜索目录
		String usbDir = StorageSearch.PATH_USB;
		String sdDir = StorageSearch.PATH_SDCARD;
		
		List<SearchDirSearch> list = new ArrayList<SearchDirSearch> ();
		list.add(new SearchDirSearch (usbDir, false));
		list.add(new SearchDirSearch (usbDir + "中学/", false));
		list.add(new SearchDirSearch (usbDir + "综合/", false));
		list.add(new SearchDirSearch (usbDir + "小学/", false));
		
		list.add(new SearchDirSearch (usbDir + "中学知识点搜学/", true));
		list.add(new SearchDirSearch (usbDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDirSearch (usbDir + "综合/中学知识点搜学/", true));
		
		list.add(new SearchDirSearch (usbDir + "小学知识搜学/", true));
		list.add(new SearchDirSearch (usbDir + "小学/小学知识搜学/", true));
		list.add(new SearchDirSearch (usbDir + "综合/小学知识搜学/", true));
		
		// 内置存储卡目录
		if (!sdDir.equals(usbDir)) {
		list.add(new SearchDirSearch (sdDir, false));
		list.add(new SearchDirSearch (sdDir + "中学/", false));
		list.add(new SearchDirSearch (sdDir + "综合/", false));
		list.add(new SearchDirSearch (sdDir + "小学/", false));
		
		list.add(new SearchDirSearch (sdDir + "中学知识点搜学/", true));
		list.add(new SearchDirSearch (sdDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDirSearch (sdDir + "综合/中学知识点搜学/", true));
		
		list.add(new SearchDirSearch (sdDir + "小学知识搜学/", true));
		list.add(new SearchDirSearch (sdDir + "小学/小学知识搜学/", true));
		list.add(new SearchDirSearch (sdDir + "综合/小学知识搜学/", true));
		}
		return list;
	}
	@Override
	public String[] getSuffix(){
		return new String[]{suffix};
	}
	@Override
	public boolean accept(String path){
		// A new EwfAcceptSearch is built on each call. A null videoID lets every path through.
		IAcceptSearch a = new EwfAcceptSearch(videoID);
		return a.accept(path);
	}
}
