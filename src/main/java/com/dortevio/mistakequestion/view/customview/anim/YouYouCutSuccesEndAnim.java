/*
 * Holds the six-frame cut-success end sequence, with false as the first base argument and duration
 * 55. The console starts it from startYouYouAddSuccesAnim, where its end listener begins the idle
 * animation.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀切题成功动画结束
 */
public class YouYouCutSuccesEndAnim extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_cut_succes_end_01,
			R.drawable.noah_mistakequestion_youyou_cut_succes_end_02,
			R.drawable.noah_mistakequestion_youyou_cut_succes_end_03,
			R.drawable.noah_mistakequestion_youyou_cut_succes_end_04,
			R.drawable.noah_mistakequestion_youyou_cut_succes_end_05,
			R.drawable.noah_mistakequestion_youyou_cut_succes_end_06};

	public YouYouCutSuccesEndAnim(OnPlayAnimStateListener onPlayAnimStateListener) {
		super(false, onPlayAnimStateListener);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
