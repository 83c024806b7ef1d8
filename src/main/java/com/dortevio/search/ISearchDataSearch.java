/*
 * Gives access to a DataSearch object through getSearchData.
 */
package com.dortevio.search;

public interface ISearchDataSearch {
	/**
	@return DataSearch
	*/
	public DataSearch getSearchData();
}
