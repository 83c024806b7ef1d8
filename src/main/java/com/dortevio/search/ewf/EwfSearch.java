/*
 * Runs a search for .ewf files once, in the constructor, and then serves the results by index.
 * EwfSearchCondition gives UnixSearchResult the folders, the suffix and the video-id filter, and
 * each non-null path becomes an EwfData in the list that getCount, getData and getName read. If
 * the search returns null, the list stays null and the count is zero.
 */
package com.dortevio.search.ewf;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.search.Data;
import com.dortevio.search.IName;
import com.dortevio.search.ISearch;
import com.dortevio.search.ISearchResult;
import com.dortevio.search.PathName;
import com.dortevio.search.UnixSearchResult;

import java.util.ArrayList;
import java.util.List;

public class EwfSearch implements ISearch {
	protected static final String tag = "EwfSearch";
	protected boolean debug = true;
	private List<Data> list;

	public EwfSearch(String videoID) {
		List<Data> tmpListSearchData = null;
		ISearchResult result = new UnixSearchResult(new EwfSearchCondition(videoID));
		List<String> tmpList = result.getResult();
		if (tmpList != null) {
			log(" size = " + tmpList.size());
			tmpListSearchData = new ArrayList<Data>();
			for (String path : tmpList) {
				if (path != null) {
					tmpListSearchData.add(new EwfData(path));
				}
			}
		}
		if (tmpListSearchData != null) {
			list = new ArrayList<Data>();
			for (Data d : tmpListSearchData) {
				if (d != null) {
					list.add(d);
				}
			}
		}
		// debug starts true, so every stored entry is logged at level 1 after the search.
		if (debug && list != null) {
			for (Data d : list) {
				log(" data = " + d);
			}
		}
	}

	// 获取总项目数
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	// 作品名称
	@Override
	public String getName(int i) {
		// getData bounds-checks i, so an index outside 0..count-1 gives null here instead of an
		// exception.
		Object obj = getData(i);
		if (obj != null) {
			Data data = (Data) obj;
			// The display name is derived by PathName from the stored file path alone.
			IName n = new PathName(data.getPath());
			return n.getName();
		}
		return null;
	}

	// 作品数据
	@Override
	public Object getData(int i) {
		if (i >= 0 && i < getCount()) {
			return list.get(i);
		}
		return null;
	}

	protected static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

	@Override
	public byte[] getCover(int i) {
		// No cover image is produced; every index returns null.
		return null;
	}
}
