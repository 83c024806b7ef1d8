package com.dortevio.search;

import java.util.List;

/**
 * Returns matched paths. KnowledgeMediaSearch treats null as no results.
 */
public interface ISearchResult {
	/**
	获取搜索的结果
	@return List<String>
	*/
	public List<String> getResult();
}
