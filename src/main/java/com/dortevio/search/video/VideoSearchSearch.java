/*
 * Runs the video file search once, at construction: a VideoSearchConditionSearch built from the
 * given id goes to UnixSearchResultSearch, and each non-null path it returns is wrapped in a
 * VideoDataSearch and kept in list. The no-argument constructor passes a null id, so no id
 * filtering happens. The index accessors read list, return null outside its range, and count zero
 * when the search gave no list.
 */
package com.dortevio.search.video;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.search.DataSearch;
import com.dortevio.search.INameSearch;
import com.dortevio.search.ISearchResultSearch;
import com.dortevio.search.ISearchSearch;
import com.dortevio.search.PathNameSearch;
import com.dortevio.search.UnixSearchResultSearch;

import java.util.ArrayList;
import java.util.List;

/** 表示应用内视频; */
public class VideoSearchSearch implements ISearchSearch {
	/**
	 * This is the same tag string VideoSearch uses, so log lines from both classes appear under
	 * one tag.
	 */
	protected final static String tag = "VideoSearch";
	/**
	 * While true, the constructor logs every kept result.
	 */
	protected boolean debug = true;
	/** 类型为VideoDataSearch的结果集对象 */
	private List<DataSearch> list;

	/** 搜索videoID相同的视频文件
	 * 如没有videoID文件则返回所有文件 */
	public VideoSearchSearch(String videoID) {
		List<DataSearch> tmpListSearchData = null; /** 类型为VideoDataSearch的结果集列表 */
		ISearchResultSearch result = new UnixSearchResultSearch(new VideoSearchConditionSearch(videoID)); /** 获得结果集 */
		List<String> tmpList = result.getResult(); /** 获得结果集列表 */
		if (tmpList != null) {
			log(" size = " + tmpList.size());
			tmpListSearchData = new ArrayList<DataSearch>();
			for (String path : tmpList) {
				if (path != null) {
					tmpListSearchData.add(new VideoDataSearch(path));
				}
			}
		}
		// list stays null when the search gave no list, and getCount treats that as zero.
		if (tmpListSearchData != null) {
			list = new ArrayList<DataSearch>();
			for (DataSearch d : tmpListSearchData) {
				if (d != null) {
					list.add(d);
				}
			}
		}
		if (debug && list != null) {
			for (DataSearch data : list) {
				log(" data = " + data);
			}
		}
	}

	/** 只有videoID为null时使用,搜索视频设备上所有视频文件*/
	public VideoSearchSearch() {
		this(null);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public String getName(int index) {
		DataSearch data = (DataSearch) getData(index);
		if (data != null) {
            // The name is derived from the stored path through PathNameSearch.
            INameSearch n = new PathNameSearch(data.getPath());
            return n.getName();
		}
		return null;
	}

	@Override
	public Object getData(int index) {
		if (index >= 0 && index < getCount()) {
			return list.get(index);
		}
		return null;
	}

	@Override
	public byte[] getCover(int index) {
		// No cover is provided, so this returns null for every index.
		return null;
	}

	protected static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

}
