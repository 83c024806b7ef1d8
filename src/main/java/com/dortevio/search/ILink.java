package com.dortevio.search;

/**
输入搜索参数
CoursewareSearcherArgument arg
输出搜索连接
*/
public interface ILink {
	/**
	取得ul
	@return ul连接
	*/
	public String getLink();
}
