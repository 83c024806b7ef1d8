/*
 * Tells a file search which folders, suffixes and paths to use.
 */
package com.dortevio.exam.video.search;

import java.util.List;

public interface ISearchCondition {
	List<SearchDir> getDir();
	
	String[] getSuffix();
	
	boolean accept(final String path);
}
