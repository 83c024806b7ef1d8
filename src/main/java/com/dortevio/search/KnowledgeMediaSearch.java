/*
 * Runs a knowledge media file search when constructed and exposes the hits by index. The
 * constructor passes a KnowledgeMediaSearchCondition to UnixSearchResult and wraps each non-null
 * path in KnowledgeMediaData. The ISearch getters then read that fixed list, which later calls
 * never refresh.
 */
package com.dortevio.search;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeMediaSearch implements ISearch {
	protected static final String tag = "KnowledgeMediaSearch";
	protected boolean debug = true;
	
	private List<Data> list;
	
	public KnowledgeMediaSearch(String subject, String learnPeriod) {
		List<Data> tmpListSearchData = null;
		ISearchResult result = new UnixSearchResult(new KnowledgeMediaSearchCondition(subject, learnPeriod));
		List<String> tmpList = result.getResult();
		// A null result leaves list null, and getCount then reports 0.
		if (tmpList != null) {
			log(" size = " + tmpList.size());
			tmpListSearchData = new ArrayList<Data>();
			for (String path: tmpList) {
				if (path != null) {
					tmpListSearchData.add(new KnowledgeMediaData(path));
				}
			}
		}
		
		if (tmpListSearchData != null) {
			list = new ArrayList<Data>();
			for (Data d: tmpListSearchData) {
				if (d != null) {
					list.add(d);
				}
			}
		}
		
		if (debug && list != null) {
			for (Data data :list) {
				log(" data = " + data);
			}
		}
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
		
		Object obj = getData(index);
		if (obj != null) {
			Data data = (Data) obj;
			// The display name is derived from the stored path through PathName.
			IName n = new PathName(data.getPath());
			return n.getName();
		}
		
		return null;
	}

	@Override
	public Object getData(int index) {
		// An out-of-range index returns null instead of throwing, and getName passes that null on.
		if (index >= 0 && index < getCount()) {
			return list.get(index);
		}
		return null;
	}

	@Override
	public byte[] getCover(int index) {
		// These results never supply a cover image.
		return null;
	}
	
	/*
	  只用于调试使用
	*/	
	protected static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}

}
