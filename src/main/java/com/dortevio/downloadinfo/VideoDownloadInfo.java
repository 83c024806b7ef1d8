/*
 * Supplies download details for a Courseware, choosing the save directory by its education stage.
 */
package com.dortevio.downloadinfo;

import com.dortevio.search.Courseware;

public class VideoDownloadInfo implements IDownloadInfo {
	private Courseware ware;

	public VideoDownloadInfo(Courseware ware) {
		this.ware = ware;
	}

	@Override
	public String getDir() {
		// "中学/" is the default, also used when there is no courseware; only stage id 2 gives
		// "小学/".
		String retDir = "中学/";
		if (ware != null) {
			int id = ware.getEduStageID();
			if(2 == id){
				retDir = "小学/";
			}
		}
		return retDir;
	}

	@Override
	public String getName() {
		// Name and URL are null when no courseware was given.
		String retVal = null;
		if (ware != null) {
			retVal = ware.getFileName();
		}
		return retVal;
	}

	@Override
	public String getUrl() {
		String retVal = null;
		if (ware != null) {
			retVal = ware.getUrl();
		}
		return retVal;
	}

}
