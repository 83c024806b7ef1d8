/*
 * Extracts a display name from a path, taking the text after the last "/" and before the last ".".
 * It is computed once in the constructor, and a null path leaves the name null.
 */
package com.dortevio.search;

// 得到路径名称
public class PathName implements IName {

	String name;
	
	public PathName (String path) {
		if (path != null) {
			int start = path.lastIndexOf ("/");
			if (start >= 0) {
				start += 1;
			}
			else {
				start = 0;
			}
			int end = path.lastIndexOf (".");
			// A dot that sits inside a directory name, as in "/a.b/c", fails end > start, so the
			// whole last segment "c" is kept.
			if (end > start) {
				this.name = path.substring (start, end);
			}
			else {
				start = Math.min (start, path.length ());
				this.name = path.substring (start);
			}
		}
	}

	@Override
	public String getName () {
		return name;
	}
	
}
