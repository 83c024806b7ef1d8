/*
 * Path filter that matches when VideoUtil's video id for a path equals the given id, ignoring
 * case; a null id accepts every path.
 */
package com.dortevio.exam.video.search;

public class EwfAccept implements IAccept {
	private String videoID;
	public EwfAccept(final String videoID) {
		this.videoID = videoID;
	}
	@Override
	public boolean accept(final String path) {
		boolean accept = true;
		if (videoID != null) {
			accept = videoID.equalsIgnoreCase(VideoUtil.getVideoId(path));
		}
		return accept;
	}
}
