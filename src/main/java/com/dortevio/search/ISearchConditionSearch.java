/*
 * Same shape as ISearchCondition, but its directories are SearchDirSearch entries.
 */
package com.dortevio.search;

import java.util.List;

public interface ISearchConditionSearch {
	public List<SearchDirSearch> getDir();
	
	public String[] getSuffix();
	
	public boolean accept(String path);
}
