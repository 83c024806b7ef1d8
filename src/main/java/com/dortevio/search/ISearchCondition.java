/*
 * Describes a file search: directories to scan, suffixes to match, and a path filter.
 */
package com.dortevio.search;

import java.util.List;

public interface ISearchCondition {

	public List<SearchDir> getDir();
	
	public String[] getSuffix();
	
	public boolean accept(String path);
}
