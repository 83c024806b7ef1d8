/*
 * Filter that decides whether a file path belongs in a search result.
 */
package com.dortevio.search;

public interface IAccept {
	
	public boolean accept(String path);
}
