/*
 * Fills a DataSearch with the full path and its last path component as the file name. A null path
 * leaves both unset.
 */
package com.dortevio.search;

import java.io.File;

// 资源搜索数据
public class ResourceData extends DataSearch {

	public ResourceData (String path) {
		if (path != null) {
			setPath (path);
			File f = new File (path);
			setFileName (f.getName ());
		}
	}
		
}
