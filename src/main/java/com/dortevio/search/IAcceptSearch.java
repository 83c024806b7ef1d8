/*
 * Path filter contract: accept returns true to keep the given path.
 */
package com.dortevio.search;

public interface IAcceptSearch {
	public boolean accept(String path);
}
