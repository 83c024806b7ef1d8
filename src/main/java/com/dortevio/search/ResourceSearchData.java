/*
 * Creates one ResourceData for the given path at construction, and getSearchData returns that same
 * object on every call.
 */
package com.dortevio.search;

// 资源搜索数据
public class ResourceSearchData implements ISearchDataSearch {

	protected DataSearch data;
	
	// 构造资源搜索数据
	public ResourceSearchData (String path) {
		data = new ResourceData (path);
	}
	
	// 得到资源搜索数据
	@Override
	public DataSearch getSearchData () {
		return data;
	}

}
