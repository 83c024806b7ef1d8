/*
 * Extracts, in the constructor, the last path segment of a path without its extension. A null path
 * leaves the name null.
 */
package com.dortevio.search;

// 得到路径名称
public class PathNameSearch implements INameSearch {

	String name;
	
	public PathNameSearch(String path) {
		if (path != null) {
			int start = path.lastIndexOf ("/");
			if (start >= 0) {
				start += 1;
			}
			else {
				start = 0;
			}
			int end = path.lastIndexOf (".");
			if (end > start) {
				this.name = path.substring (start, end);
			}
			else {
				// After the +1, start can equal the length but never exceed it, so "dir/" yields
				// an empty name and no exception.
				start = (start > path.length ()? path.length (): start);
				this.name = path.substring (start);
			}
		}
	}

	@Override
	public String getName () {
		return name;
	}
	
}
