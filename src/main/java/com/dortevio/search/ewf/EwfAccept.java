/*
 * Filters found paths by video id: a null id accepts every path, otherwise VideoUtil's id must
 * match ignoring case.
 */
package com.dortevio.search.ewf;

import com.dortevio.search.IAccept;
import com.dortevio.search.video.VideoUtil;

public class EwfAccept implements IAccept {
	private String videoID;
	
	public EwfAccept(String videoID) {
		this.videoID = videoID;
	}
	
	public boolean accept(final String path) {
		boolean accept = true;
		if(videoID != null) {
			accept = videoID.equalsIgnoreCase(VideoUtil.getVideoId(path));
		}
		return accept;
	}
}
