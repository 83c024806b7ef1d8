/*
 * Same filter as EwfAccept but reading the id through VideoUtilSearch; a null id accepts all
 * paths, otherwise ids match ignoring case.
 */
package com.dortevio.search.ewf;

import com.dortevio.search.IAcceptSearch;
import com.dortevio.search.video.VideoUtilSearch;

public class EwfAcceptSearch implements IAcceptSearch {
	private String videoID;
	public EwfAcceptSearch(String videoID){
		this.videoID = videoID;
	}
	public boolean accept(final String path){
		boolean accept = true;
		if(videoID != null){
			accept = videoID.equalsIgnoreCase(VideoUtilSearch.getVideoId(path));
		}
		return accept;
	}
}
