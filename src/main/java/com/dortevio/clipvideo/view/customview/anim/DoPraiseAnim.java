/*
 * A praise animation that hands a fixed sequence of 50 drawable frames to BaseFrameAnim and
 * reports its state to the listener given to the constructor.
 */
package com.dortevio.clipvideo.view.customview.anim;

import com.dortevio.clipvideocore.view.BaseFrameAnim;
import com.dortevio.knowledge.R;

public class DoPraiseAnim extends BaseFrameAnim {
	

	/**
	 * Listed in numeric order from 01 to 50; adding or removing an entry changes the frame count
	 * given to setResId.
	 */
	private int[] animResIds = {
			R.drawable.noah_clipvideo_anim_praise01,
			R.drawable.noah_clipvideo_anim_praise02,
			R.drawable.noah_clipvideo_anim_praise03,
			R.drawable.noah_clipvideo_anim_praise04,
			R.drawable.noah_clipvideo_anim_praise05,
			R.drawable.noah_clipvideo_anim_praise06,
			R.drawable.noah_clipvideo_anim_praise07,
			R.drawable.noah_clipvideo_anim_praise08,
			R.drawable.noah_clipvideo_anim_praise09,
			R.drawable.noah_clipvideo_anim_praise10,
			R.drawable.noah_clipvideo_anim_praise11,
			R.drawable.noah_clipvideo_anim_praise12,
			R.drawable.noah_clipvideo_anim_praise13,
			R.drawable.noah_clipvideo_anim_praise14,
			R.drawable.noah_clipvideo_anim_praise15,
			R.drawable.noah_clipvideo_anim_praise16,
			R.drawable.noah_clipvideo_anim_praise17,
			R.drawable.noah_clipvideo_anim_praise18,
			R.drawable.noah_clipvideo_anim_praise19,
			R.drawable.noah_clipvideo_anim_praise20,
			R.drawable.noah_clipvideo_anim_praise21,
			R.drawable.noah_clipvideo_anim_praise22,
			R.drawable.noah_clipvideo_anim_praise23,
			R.drawable.noah_clipvideo_anim_praise24,
			R.drawable.noah_clipvideo_anim_praise25,
			R.drawable.noah_clipvideo_anim_praise26,
			R.drawable.noah_clipvideo_anim_praise27,
			R.drawable.noah_clipvideo_anim_praise28,
			R.drawable.noah_clipvideo_anim_praise29,
			R.drawable.noah_clipvideo_anim_praise30,
			R.drawable.noah_clipvideo_anim_praise31,
			R.drawable.noah_clipvideo_anim_praise32,
			R.drawable.noah_clipvideo_anim_praise33,
			R.drawable.noah_clipvideo_anim_praise34,
			R.drawable.noah_clipvideo_anim_praise35,
			R.drawable.noah_clipvideo_anim_praise36,
			R.drawable.noah_clipvideo_anim_praise37,
			R.drawable.noah_clipvideo_anim_praise38,
			R.drawable.noah_clipvideo_anim_praise39,
			R.drawable.noah_clipvideo_anim_praise40,
			R.drawable.noah_clipvideo_anim_praise41,
			R.drawable.noah_clipvideo_anim_praise42,
			R.drawable.noah_clipvideo_anim_praise43,
			R.drawable.noah_clipvideo_anim_praise44,
			R.drawable.noah_clipvideo_anim_praise45,
			R.drawable.noah_clipvideo_anim_praise46,
			R.drawable.noah_clipvideo_anim_praise47,
			R.drawable.noah_clipvideo_anim_praise48,
			R.drawable.noah_clipvideo_anim_praise49,
			R.drawable.noah_clipvideo_anim_praise50,
	};

	/**
	 * Java runs field initializers after super returns, so animResIds is still null inside the
	 * BaseFrameAnim constructor and can only be passed afterwards through setResId. The first
	 * argument is false, as in GuideClickAnim and GuideMoveAnim, while UpTisAnim and
	 * VideoLoadingAnim pass true. 41 is the smallest duration of the five animation classes, the
	 * others using 125, 125, 166 and 250.
	 */
	public DoPraiseAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		setResId(animResIds);
		setAnimDuration(41);
	}
}
