/*
 * Yields the list of paths found by one search.
 */
package com.dortevio.exam.video.search;

import java.util.List;

public interface ISearchResult {

	List<String> getResult();
}
