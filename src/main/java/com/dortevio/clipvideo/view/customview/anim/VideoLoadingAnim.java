/*
 * A three-frame loading animation built on BaseFrameAnim.
 */
package com.dortevio.clipvideo.view.customview.anim;

import com.dortevio.clipvideocore.view.BaseFrameAnim;
import com.dortevio.knowledge.R;

public class VideoLoadingAnim extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_clipvideo_video_loading01,
			R.drawable.noah_clipvideo_video_loading02,
			R.drawable.noah_clipvideo_video_loading03,
	};

	/**
	 * Passes true, like UpTisAnim, and uses 250, the largest duration here.
	 */
	public VideoLoadingAnim(OnPlayAnimStateListener ls) {
		super(true, ls);
		setResId(animResIds);
		setAnimDuration(250);
	}
}
