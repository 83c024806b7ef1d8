/*
 * Mirrors EwfSearch using the Search-suffixed types. The constructor runs UnixSearchResultSearch
 * over EwfSearchConditionSearch once, wraps each non-null path as an EwfDataSearch, and the
 * accessors read that list by index. The no-argument constructor passes a null video id, so every
 * .ewf path found is kept. A null search result leaves the list null and getCount at zero.
 */
package com.dortevio.search.ewf;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.search.DataSearch;
import com.dortevio.search.INameSearch;
import com.dortevio.search.ISearchResultSearch;
import com.dortevio.search.ISearchSearch;
import com.dortevio.search.PathNameSearch;
import com.dortevio.search.UnixSearchResultSearch;

import java.util.ArrayList;
import java.util.List;

public class EwfSearchSearch implements ISearchSearch {
	/**
	 * The same tag as EwfSearch, so log lines from both classes appear under one tag.
	 */
	protected static final String tag = "EwfSearch";
	protected boolean debug = true;
	private List<DataSearch> list;
	public EwfSearchSearch(String videoID){
		List<DataSearch> tmpListSearchData = null;
		ISearchResultSearch result = new UnixSearchResultSearch(new EwfSearchConditionSearch(videoID));
		List<String> tmpList = result.getResult();
		if(tmpList != null){
			// Logs the raw result size, which counts null paths before they are filtered out.
			log(" size = " + tmpList.size());
			tmpListSearchData = new ArrayList<DataSearch>();
			for(String path : tmpList){
				if(path != null){
					tmpListSearchData.add(new EwfDataSearch(path));
				}
			}
		}
		if(tmpListSearchData != null){
			list = new ArrayList<DataSearch>();
			for(DataSearch d : tmpListSearchData){
				if(d != null){
					list.add(d);
				}
			}
		}
		if(debug){
			if(list != null){
				for(DataSearch d : list){
					log(" data = " + d);
				}
			}
		}
	}
	public EwfSearchSearch(){
		this(null);
	}
	@Override
	public int getCount(){
		// Zero when the search gave null, which also keeps getData from touching a null list.
		return list != null ? list.size() : 0;
	}
	@Override
	public String getName(int i){
		Object obj = getData(i);
		if(obj != null){
			DataSearch data = (DataSearch)obj;
			if(data != null){
				// The name comes from PathNameSearch, which is given only the stored path.
				INameSearch n = new PathNameSearch(data.getPath());
				return n.getName();
			}
		}
		return null;
	}
	@Override
	public Object getData(int i){
		// Any index outside 0..getCount()-1, including negatives, returns null.
		if(i >= 0 && i < getCount()){
			return list.get(i);
		}
		return null;
	}
	protected static void log(int level, String msg){
		PrintLog.printLog(tag, msg, level);
	}
	protected static void log (String msg){
		log(1, msg);
	}
	@Override
	public byte[] getCover(int i){
		// Covers are not supplied; every index returns null.
		return null;
	}
}
