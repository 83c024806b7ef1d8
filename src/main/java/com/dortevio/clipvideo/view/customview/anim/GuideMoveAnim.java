/*
 * A guide move animation that hands 33 drawable frames, numbered 01 to 33, to BaseFrameAnim and
 * reports state to the given listener.
 */
package com.dortevio.clipvideo.view.customview.anim;

import com.dortevio.clipvideocore.view.BaseFrameAnim;
import com.dortevio.knowledge.R;

public class GuideMoveAnim extends BaseFrameAnim {

	/**
	 * An instance field, so each GuideMoveAnim builds its own array of the 33 ids.
	 */
	private int[] animResIds = {
			R.drawable.noah_clipvideo_guidemove_01,
			R.drawable.noah_clipvideo_guidemove_02,
			R.drawable.noah_clipvideo_guidemove_03,
			R.drawable.noah_clipvideo_guidemove_04,
			R.drawable.noah_clipvideo_guidemove_05,
			R.drawable.noah_clipvideo_guidemove_06,
			R.drawable.noah_clipvideo_guidemove_07,
			R.drawable.noah_clipvideo_guidemove_08,
			R.drawable.noah_clipvideo_guidemove_09,
			R.drawable.noah_clipvideo_guidemove_10,
			R.drawable.noah_clipvideo_guidemove_11, 
			R.drawable.noah_clipvideo_guidemove_12,
			R.drawable.noah_clipvideo_guidemove_13, 
			R.drawable.noah_clipvideo_guidemove_14, 
			R.drawable.noah_clipvideo_guidemove_15, 
			R.drawable.noah_clipvideo_guidemove_16, 
			R.drawable.noah_clipvideo_guidemove_17, 
			R.drawable.noah_clipvideo_guidemove_18, 
			R.drawable.noah_clipvideo_guidemove_19, 
			R.drawable.noah_clipvideo_guidemove_20, 
			R.drawable.noah_clipvideo_guidemove_21, 
			R.drawable.noah_clipvideo_guidemove_22, 
			R.drawable.noah_clipvideo_guidemove_23, 
			R.drawable.noah_clipvideo_guidemove_24, 
			R.drawable.noah_clipvideo_guidemove_25, 
			R.drawable.noah_clipvideo_guidemove_26, 
			R.drawable.noah_clipvideo_guidemove_27, 
			R.drawable.noah_clipvideo_guidemove_28, 
			R.drawable.noah_clipvideo_guidemove_29, 
			R.drawable.noah_clipvideo_guidemove_30, 
			R.drawable.noah_clipvideo_guidemove_31, 
			R.drawable.noah_clipvideo_guidemove_32, 
			R.drawable.noah_clipvideo_guidemove_33,};

	/**
	 * setResId has to follow super, because the array field is only initialized once the base
	 * constructor returns; false goes as the first argument and 125 as the duration.
	 */
	public GuideMoveAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		setResId(animResIds);
		setAnimDuration(125);
	}
}
