/*
 * Builds, once at construction, the list of knowledge-tree files for one subject and learning
 * period. It passes a KnowledgeSearchCondition to UnixSearchResult, which scans the condition's
 * directories and drops the paths the condition rejects. Each non-null returned path becomes a
 * KnowledgeData entry. The list never changes afterwards: getCount and getData index into it, and
 * getName derives a display name from an entry's path through PathName. A null scan result leaves
 * the list null, which every accessor treats as empty.
 */
package com.dortevio.search;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;
import java.util.List;

// 知识树搜索引擎
public class KnowledgeSearch implements ISearch {

	protected static final String tag = "KnowledgeSearch"; // 日志标签
	protected boolean debug = true; // 进行调试标识
	private List<Data> list;
	
	public KnowledgeSearch(String subject, String learnPeriod) {
		
		// 组合搜索需要的信息
		ISearchCondition knowledgeSearchCondition = new KnowledgeSearchCondition (subject, learnPeriod);
		// 按搜索规则进行搜索
		ISearchResult searchResult = new UnixSearchResult(knowledgeSearchCondition);
		// 得到搜索结果
		List<String> tmpList = searchResult.getResult ();
		if (debug) {
			if (tmpList != null) {
				log (" size = " + tmpList.size ());
			}
		}
		
		// If the scan returns null, this stays null through the second pass, so list stays null
		// rather than becoming an empty list.
		List<Data> tmpListSearchData = null;
		// 如果获得搜索数据不为空，将文件路径组合成数据索引列表
		if (tmpList != null) {
			tmpListSearchData = new ArrayList<Data> ();
			for (String path : tmpList) {
				if (path != null) {
					Data searchData = new KnowledgeData (path);
					tmpListSearchData.add (searchData);
				}
			}
		}
		// 如果搜索数据索引列表不为空，再一次过滤空数据
		if (tmpListSearchData != null) {
			list = new ArrayList<Data> ();
			for (Data d : tmpListSearchData) {
				if (d != null) {
					list.add (d);
				}
			}
		}
		if (debug) {
			if (list != null) {
				for (Data data : list) {
					log (" data = " + data);
				}
			}
		}
	}
	
	@Override
	public int getCount () {
		if (list != null) {
			return list.size ();
		}
		return 0;
	}

	@Override
	public String getName (int index) {
		String name = null;
		Object obj = getData (index);
		if (obj != null) {
			Data data = (Data)obj;
			// The name is the last path segment with its extension removed, for example "b" for
			// "/a/b.zsdb".
			IName pathName = new PathName (data.getPath ());
			return pathName.getName ();
		}
		return name;
	}

	@Override
	public byte[] getCover (int index) {
		return null;
	}

	@Override
	public Object getData (int index) {
		// Checking against getCount means a null list or an out-of-range index returns null
		// instead of throwing; with 3 entries, index 3 and index -1 both give null.
		if (index >= 0 && index < getCount ()) {
			return list.get (index);
		}
		return null;
	}
	
    protected static void log (int level, String msg) {
    	PrintLog.printLog(tag, msg, level);
    }
    
	// 打印调试信息 = 等级为1
	protected static void log (String msg) {
		log (1, msg);
	}
	
}
