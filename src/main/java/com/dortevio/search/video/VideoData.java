package com.dortevio.search.video;

import com.dortevio.search.Data;

/** 表示应用内一个视频；*/
public class VideoData extends Data {
	/** 构造一个视频数据
	 * @param path 数据文件路径 */
	public VideoData(String path) {
		// A null path skips setPath, leaving whatever path the parent holds.
		if (path != null) {
			setPath(path);
		}
	}
}
