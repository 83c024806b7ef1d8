package com.dortevio.search.video;

import com.dortevio.search.DataSearch;

/** 表示应用内一个视频；*/
public class VideoDataSearch extends DataSearch {
	/** 构造一个视频数据
	 * @param path 数据文件路径 */
	public VideoDataSearch(String path) {
		// A null path skips setPath, leaving whatever path the parent holds.
		if (path != null) {
			setPath(path);
		}
	}
}
