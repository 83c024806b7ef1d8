/*
 * The name is the text after the last slash, with the extension removed.
 */
package com.dortevio.exam.video.search;

/**从课件路径里面获取课件名字
 * 
 *
 */
public class PathName implements IName {
	String name;
	public PathName(final String path) {
		if (path != null) {
			int start = path.lastIndexOf("/");
			if (start >= 0) {
				start++;
				int end = path.lastIndexOf(".");
				// In a/b.c/file the dot comes before the slash, so file is kept whole; a path with
				// no slash is kept as it is.
				if (end > start) {
					name = path.substring(start, end);
				} else {
					name = path.substring(start>path.length()? path.length():start);
				}
			} else {
				name = path;
			}
		}
	}
	@Override
	public String getName() {
		return name;
	}

}
