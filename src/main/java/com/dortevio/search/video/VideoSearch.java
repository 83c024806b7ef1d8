/*
 * Runs the video file search once, at construction: a VideoSearchCondition built from the given id
 * is handed to UnixSearchResult, and each non-null path it returns is wrapped in a VideoData and
 * kept in list. The index accessors then read that list. Indexes outside it yield null, and the
 * count is zero when the search returned no list.
 */
package com.dortevio.search.video;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.search.Data;
import com.dortevio.search.IName;
import com.dortevio.search.ISearch;
import com.dortevio.search.ISearchResult;
import com.dortevio.search.PathName;
import com.dortevio.search.UnixSearchResult;

import java.util.ArrayList;
import java.util.List;

/** 表示应用内视频; */
public class VideoSearch implements ISearch {
	protected final static String tag = "VideoSearch";
	/**
	 * While true, the constructor logs every kept result.
	 */
	protected boolean debug = true;
	/** 类型为VideoData的结果集对象 */
	private List<Data> list;

	/** 搜索videoID相同的视频文件
	 * 如没有videoID文件则返回所有文件 */
	public VideoSearch(String videoID) {
		List<Data> tmpListSearchData = null; /** 类型为VideoData的结果集列表 */
		ISearchResult result = new UnixSearchResult(new VideoSearchCondition(videoID)); /** 获得结果集 */
		List<String> tmpList = result.getResult(); /** 获得结果集列表 */
		if (tmpList != null) {
			log(" size = " + tmpList.size());
			tmpListSearchData = new ArrayList<Data>();
			for (String path : tmpList) {
				if (path != null) {
					tmpListSearchData.add(new VideoData(path));
				}
			}
		}
		// list stays null when the search gave no list, and getCount treats that as zero.
		if (tmpListSearchData != null) {
			list = new ArrayList<Data>();
			for (Data d : tmpListSearchData) {
				if (d != null) {
					list.add(d);
				}
			}
		}
		if (debug && list != null) {
			for (Data data : list) {
				log(" data = " + data);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public String getName(int index) {
		Data data = (Data) getData(index);
		if (data != null) {
			// The name is derived from the stored path through PathName.
			IName n = new PathName(data.getPath());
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
