/*
 * Accepts a file path when the id that VideoUtilSearch reads from its header equals the stored
 * video id, ignoring case.
 */
package com.dortevio.search.video;

import com.dortevio.search.IAcceptSearch;

/** 根据videoID过滤符合条件的文件 */
public class VideoAcceptSearch implements IAcceptSearch {

	/** 视频id */
	private String videoID;

	public VideoAcceptSearch(String videoID) {
		this.videoID = videoID;
	}

	@Override
	public boolean accept(String data) {

		/** 过滤条件，输入参数videoid不为空，且为相同videoid的视频文件 */
		if (videoID != null) {
			// A file with no readable id gives null, which never matches.
			return videoID.equalsIgnoreCase(VideoUtilSearch.getVideoId(data));
		}
		return true;
	}

}
