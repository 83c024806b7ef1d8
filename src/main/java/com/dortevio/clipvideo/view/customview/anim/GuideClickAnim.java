/*
 * A guide click animation that hands 14 drawable frames to BaseFrameAnim, built the same way as
 * the other animation classes here.
 */
package com.dortevio.clipvideo.view.customview.anim;

import com.dortevio.clipvideocore.view.BaseFrameAnim;
import com.dortevio.knowledge.R;

public class GuideClickAnim extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_clipvideo_guideclick_01,
			R.drawable.noah_clipvideo_guideclick_02,
			R.drawable.noah_clipvideo_guideclick_03,
			R.drawable.noah_clipvideo_guideclick_04,
			R.drawable.noah_clipvideo_guideclick_05,
			R.drawable.noah_clipvideo_guideclick_06,
			R.drawable.noah_clipvideo_guideclick_07,
			R.drawable.noah_clipvideo_guideclick_08,
			R.drawable.noah_clipvideo_guideclick_09,
			R.drawable.noah_clipvideo_guideclick_10,
			R.drawable.noah_clipvideo_guideclick_11, 
			R.drawable.noah_clipvideo_guideclick_12,
			R.drawable.noah_clipvideo_guideclick_13, 
			R.drawable.noah_clipvideo_guideclick_14, };

	/**
	 * Uses duration 125, the same as GuideMoveAnim, which has 33 frames instead of 14.
	 */
	public GuideClickAnim( OnPlayAnimStateListener ls) {
		super(false, ls);
		setResId(animResIds);
		setAnimDuration(125);
	}
}
