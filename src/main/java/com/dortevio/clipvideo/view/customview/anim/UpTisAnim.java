/*
 * A four-frame up animation built on BaseFrameAnim.
 */
package com.dortevio.clipvideo.view.customview.anim;

import com.dortevio.clipvideocore.view.BaseFrameAnim;
import com.dortevio.knowledge.R;

public class UpTisAnim extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_clipvideo_anim_up01,
			R.drawable.noah_clipvideo_anim_up02,
			R.drawable.noah_clipvideo_anim_up03,
			R.drawable.noah_clipvideo_anim_up04,
	};

	/**
	 * Passes true as the first argument, like VideoLoadingAnim, with duration 166.
	 */
	public UpTisAnim(OnPlayAnimStateListener ls) {
		super(true, ls);
		setResId(animResIds);
		setAnimDuration(166);
	}
}
