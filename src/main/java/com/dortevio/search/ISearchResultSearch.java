/*
 * Returns the matching entries of a search as a list of strings.
 */
package com.dortevio.search;

import java.util.List;

public interface ISearchResultSearch {
	/**
	获取搜索的数据结果
	@return List<String>
	 */
	public List<String> getResult();
}
