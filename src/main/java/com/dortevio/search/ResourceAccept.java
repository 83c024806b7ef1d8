/*
 * Accepts a path when its extension-less file name, taken through PathNameSearch, equals the
 * stored name ignoring case. With no name set, every path is accepted.
 */
package com.dortevio.search;

// 资源搜索接收
public class ResourceAccept implements IAcceptSearch {

	private String name;
	
	public ResourceAccept(String name) {
		this.name = name;
	}
	
	public ResourceAccept() {
	}
		
	// 判断路径是否接收 = true,接收 = false,不接收
	@Override
	public boolean accept (String path) {
		boolean ret = true;
		if (name != null) {
			INameSearch pathName = new PathNameSearch (path);
			// For example, the name "Lesson" accepts "/x/lesson.mp4" but rejects "/x/lesson2.mp4".
			ret = name.equalsIgnoreCase (pathName.getName ());
		}
		return ret;
	}

}
