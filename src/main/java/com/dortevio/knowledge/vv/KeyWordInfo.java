/*
 * Exposes the display key of one suggestion, and CLEAN_HISTORY is the label reserved for the
 * clear-history row.
 */
package com.dortevio.knowledge.vv;

@Deprecated
public interface KeyWordInfo {
	final static String CLEAN_HISTORY = "清除搜索历史.....";
	public String getKey();
}
