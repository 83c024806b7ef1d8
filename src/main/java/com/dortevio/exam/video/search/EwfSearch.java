/*
 * Runs a search for .ewf files as soon as it is constructed, through UnixSearchResult and
 * EwfSearchCondition, and keeps the matching paths as EwfData entries. The index-based getters
 * then read that fixed list, and nothing searches again later. The no-argument constructor passes
 * a null video id, which EwfAccept treats as matching every file.
 */
package com.dortevio.exam.video.search;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;
import java.util.List;

public class EwfSearch implements ISearch {
	protected static final String tag = "EwfSearch";
	protected boolean debug = true;
	private List<Data> list;
	
	public EwfSearch(final String videoID) {

		ISearchResult result = new UnixSearchResult (new EwfSearchCondition(videoID));
		List<String> tmpList = result.getResult();
		List<Data> tmpListSearchData = null;
		
		if (tmpList != null) {
			// Logged at level 1 whether or not debug is set.
			log(" size = " + tmpList.size());
			tmpListSearchData = new ArrayList<Data> ();
			for (String path : tmpList) {
				if (path != null) {
					tmpListSearchData.add(new EwfData(path));
				}
			}
		}

		// The list stays null when the search result was null, and getCount then reports 0.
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
	public EwfSearch() {
		this(null);
	}
	
	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public String getName(int index) {
		// An index out of range gives null here, so getName returns null too.
		Object obj = getData(index);
		if (obj != null) {
			Data data = (Data) obj;
			if (data != null) {
				IName n = new PathName(data.getPath());
				return n.getName();
			}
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
		return null;
	}

	protected static void log(final int level, final String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(final String msg) {
		log(1, msg);
	}

}
