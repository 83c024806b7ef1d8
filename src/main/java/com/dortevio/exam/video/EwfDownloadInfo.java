/*
 * Adapts a Courseware to IDownloadInfo. Stage ID 2 selects the primary-school directory, and any
 * other stage, or a null courseware, selects the middle-school one.
 */
package com.dortevio.exam.video;

import com.dortevio.exam.video.search.Courseware;

/**
 * Ewf下载信息
 *
 */
public class EwfDownloadInfo implements IDownloadInfo {

	private Courseware ware;
	
	public EwfDownloadInfo(Courseware theWare) {
		ware = theWare;
	}
	
	@Override
	public String getDir() {
		if (ware != null) {
			int stage = ware.getEduStageID();
			if (2 == stage)
				return NAME_PRIMARYSCHOOL;
			else
				return NAME_MIDDLESCHOOL;
		}
		return NAME_MIDDLESCHOOL;
	}

	@Override
	public String getName() {
		// Without a courseware, both name and URL are null.
		return ware != null ? ware.getFileName() : null;
	}

	@Override
	public String getUrl() {
		return ware != null ? ware.getUrl() : null;
	}

}
