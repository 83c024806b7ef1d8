/*
 * Accepts a file path when the id that VideoUtil reads from its header equals the stored video id,
 * ignoring case.
 */
package com.dortevio.search.video;

import com.dortevio.search.IAccept;

/** 根据videoID过滤符合条件的文件 */
public class VideoAccept implements IAccept {

	/** 视频id */
	private String videoID;

	public VideoAccept(String videoID) {
		this.videoID = videoID;
	}

	@Override
	public boolean accept(String data) {

		/** 过滤条件，输入参数videoid不为空，且为相同videoid的视频文件 */
		if (videoID != null) {
			return videoID.equalsIgnoreCase(VideoUtil.getVideoId(data));
		}
		// A null id accepts every path.
		return true;
	}

}
