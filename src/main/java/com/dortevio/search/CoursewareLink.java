package com.dortevio.search;

/**
输入搜索参数
CoursewareSearcherArgument arg
输出搜索连接
ILink link
 */
public class CoursewareLink implements ILink  {
	
	protected static final String sLink = "http://www.courseware.example/search/api/courseware2?get=basic";
	
	protected CoursewareSearcherArgument arg;
	
	/**
	传入搜索参数，得到搜索连接
	@param arg 搜索参数
	@return 搜索连接
	*/
	public static String getLink(CoursewareSearcherArgument arg) {
		ILink link = new CoursewareLink(arg);
		return link.getLink();
	}
	
	/**
	@param arg 搜索参数
	*/
	public CoursewareLink(CoursewareSearcherArgument arg) {
		this.arg = arg;
	}

	@Override
	public String getLink() {
		if (this.arg != null) {
			// getArgument always starts with "&", so it joins onto the query already in sLink. A
			// null argument gives a null link.
			return sLink + this.arg.getArgument();
		}
		return null;
	}

}
